/*
 * Holds the layout settings for a printed customer receipt as plain fields. Header, customer info,
 * bill details, menu details and footer each have some of an alignment, a font size and a font
 * weight. There is also one font name, a logo path, line counts per section and an image width for
 * each of two paper widths. Every member is a getter or setter, so the object carries values only
 * and draws nothing itself. Footer has no alignment or line count field and menu options have only
 * a font size, so code that loops over sections cannot treat them all alike.
 */
package com.elvania.pos.common.vo;

/**
 * Layout settings of the customer receipt image, kept as JSON in the printer config.
 */
public class CustomerReceiptData {

	/**
	 * Alignments, font sizes and font weights are all kept as strings, not numbers or enums;
	 * whoever draws the receipt must parse them, and no value is checked here.
	 */
	private String billDetailsAlignment;
	private String billDetailsFontSize;
	private String billDetailsFontWeight;
	private String custInfoAlignment;
	private String custInfoFontSize;
	private String custInfoFontWeight;
	/**
	 * One font name serves every section; only size and weight differ per section.
	 */
	private String fontName;
	private String footerFontSize;
	private String footerFontWeight;
	private String headerAlignment;
	private String headerFontSize;
	private String headerFontWeight;
	/**
	 * logoPath is stored as given; nothing here checks that the path exists.
	 */
	private String logoPath;
	private String menuDetailsAlignment;
	private String menuDetailsFontSize;
	private String menuDetailsFontWeight;
	private String menuOptionFontSize;
	/**
	 * Line counts are primitive ints, so a count never set reads as 0 rather than null.
	 */
	private int billDetailsNoOfLines;
	private int custInfoNoOfLines;
	private int headerNoOfLines;
	/**
	 * Two separate widths, one for each paper size named in the field; each defaults to 0 when
	 * unset, so a caller that scales an image to it must handle 0.
	 */
	private int imgWidthFor2inch;
	private int imgWidthFor3inch;
	private int menuDetailsNoOfLines;

	public String getBillDetailsAlignment() {
		return billDetailsAlignment;
	}
	public void setBillDetailsAlignment(String billDetailsAlignment) {
		this.billDetailsAlignment = billDetailsAlignment;
	}
	public String getBillDetailsFontSize() {
		return billDetailsFontSize;
	}
	public void setBillDetailsFontSize(String billDetailsFontSize) {
		this.billDetailsFontSize = billDetailsFontSize;
	}
	public String getBillDetailsFontWeight() {
		return billDetailsFontWeight;
	}
	public void setBillDetailsFontWeight(String billDetailsFontWeight) {
		this.billDetailsFontWeight = billDetailsFontWeight;
	}
	public String getCustInfoAlignment() {
		return custInfoAlignment;
	}
	public void setCustInfoAlignment(String custInfoAlignment) {
		this.custInfoAlignment = custInfoAlignment;
	}
	public String getCustInfoFontSize() {
		return custInfoFontSize;
	}
	public void setCustInfoFontSize(String custInfoFontSize) {
		this.custInfoFontSize = custInfoFontSize;
	}
	public String getCustInfoFontWeight() {
		return custInfoFontWeight;
	}
	public void setCustInfoFontWeight(String custInfoFontWeight) {
		this.custInfoFontWeight = custInfoFontWeight;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getFooterFontSize() {
		return footerFontSize;
	}
	public void setFooterFontSize(String footerFontSize) {
		this.footerFontSize = footerFontSize;
	}
	public String getFooterFontWeight() {
		return footerFontWeight;
	}
	public void setFooterFontWeight(String footerFontWeight) {
		this.footerFontWeight = footerFontWeight;
	}
	public String getHeaderAlignment() {
		return headerAlignment;
	}
	public void setHeaderAlignment(String headerAlignment) {
		this.headerAlignment = headerAlignment;
	}
	public String getHeaderFontSize() {
		return headerFontSize;
	}
	public void setHeaderFontSize(String headerFontSize) {
		this.headerFontSize = headerFontSize;
	}
	public String getHeaderFontWeight() {
		return headerFontWeight;
	}
	public void setHeaderFontWeight(String headerFontWeight) {
		this.headerFontWeight = headerFontWeight;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getMenuDetailsAlignment() {
		return menuDetailsAlignment;
	}
	public void setMenuDetailsAlignment(String menuDetailsAlignment) {
		this.menuDetailsAlignment = menuDetailsAlignment;
	}
	public String getMenuDetailsFontSize() {
		return menuDetailsFontSize;
	}
	public void setMenuDetailsFontSize(String menuDetailsFontSize) {
		this.menuDetailsFontSize = menuDetailsFontSize;
	}
	public String getMenuDetailsFontWeight() {
		return menuDetailsFontWeight;
	}
	public void setMenuDetailsFontWeight(String menuDetailsFontWeight) {
		this.menuDetailsFontWeight = menuDetailsFontWeight;
	}
	public String getMenuOptionFontSize() {
		return menuOptionFontSize;
	}
	public void setMenuOptionFontSize(String menuOptionFontSize) {
		this.menuOptionFontSize = menuOptionFontSize;
	}
	public int getBillDetailsNoOfLines() {
		return billDetailsNoOfLines;
	}
	public void setBillDetailsNoOfLines(int billDetailsNoOfLines) {
		this.billDetailsNoOfLines = billDetailsNoOfLines;
	}
	public int getCustInfoNoOfLines() {
		return custInfoNoOfLines;
	}
	public void setCustInfoNoOfLines(int custInfoNoOfLines) {
		this.custInfoNoOfLines = custInfoNoOfLines;
	}
	public int getHeaderNoOfLines() {
		return headerNoOfLines;
	}
	public void setHeaderNoOfLines(int headerNoOfLines) {
		this.headerNoOfLines = headerNoOfLines;
	}
	/**
	 * Returns the stored width unchanged; no conversion between the two sizes is done.
	 */
	public int getImgWidthFor2inch() {
		return imgWidthFor2inch;
	}
	public void setImgWidthFor2inch(int imgWidthFor2inch) {
		this.imgWidthFor2inch = imgWidthFor2inch;
	}
	public int getImgWidthFor3inch() {
		return imgWidthFor3inch;
	}
	public void setImgWidthFor3inch(int imgWidthFor3inch) {
		this.imgWidthFor3inch = imgWidthFor3inch;
	}
	public int getMenuDetailsNoOfLines() {
		return menuDetailsNoOfLines;
	}
	public void setMenuDetailsNoOfLines(int menuDetailsNoOfLines) {
		this.menuDetailsNoOfLines = menuDetailsNoOfLines;
	}
}
