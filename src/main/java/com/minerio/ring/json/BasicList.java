package com.minerio.ring.json;

public class BasicList<T> {
}
