// Stand-in for the Rongta printer SDK (not served by any registry): page settings for a command.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.enumerate.PrintDirection;

public class CommonSetting {
	public int align;
	public LableSizeBean lableSizeBean;
	public int labelGap;
	public PrintDirection printDirection = PrintDirection.NORMAL;

	public void setAlign(int align) {
		this.align = align;
	}

	public void setLableSizeBean(LableSizeBean lableSizeBean) {
		this.lableSizeBean = lableSizeBean;
	}

	public void setLabelGap(int labelGap) {
		this.labelGap = labelGap;
	}

	public void setPrintDirection(PrintDirection printDirection) {
		this.printDirection = printDirection;
	}
}
