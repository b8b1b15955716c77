// Stand-in for the Rongta printer SDK (not served by any registry): label print direction.
package com.rt.printerlibrary.enumerate;

public enum PrintDirection {
	NORMAL, REVERSE
}
