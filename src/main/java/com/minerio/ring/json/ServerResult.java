package com.minerio.ring.json;

public class ServerResult {
}
