/*
 * Three quality levels, declared in order from low to high.
 */
package com.SylaNia.NavRemote;

enum eQuality {
	kQuality_Low,
	kQuality_Mid,
	kQuality_High
}
