// Stand-in for the Rongta printer SDK (not served by any registry): an on/off text setting.
package com.rt.printerlibrary.enumerate;

public enum SettingEnum {
	Enable, Disable
}
