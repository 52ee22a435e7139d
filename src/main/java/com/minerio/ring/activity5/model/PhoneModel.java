package com.minerio.ring.activity5.model;

public class PhoneModel {
}
