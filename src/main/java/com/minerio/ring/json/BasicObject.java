package com.minerio.ring.json;

public class BasicObject<T> {
}
