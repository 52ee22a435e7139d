/*
 * Empty model class that declares no fields and no methods.
 */
package com.minerio.ring.model;

public class SettingRingInfo {
	
}
