package com.minerio.ring.model;

public class CRBTListResultInfo {
}
