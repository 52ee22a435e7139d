package com.minerio.ring.model;

public class BaseList<T> {
}
