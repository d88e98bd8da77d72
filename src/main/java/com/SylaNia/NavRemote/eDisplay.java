/*
 * Display target choice: none, inside or outside.
 */
package com.SylaNia.NavRemote;

enum eDisplay {
	kDisplay_none,
	kInside,
	kOutside
}
