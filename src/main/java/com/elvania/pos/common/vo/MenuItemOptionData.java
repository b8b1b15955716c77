/*
 * Holds one menu option question and its answers as 25 parallel text and price slots, and turns
 * them into OrderDetailOptionData objects. The private getOptions and getOptionPrices methods pack
 * the slots into index-aligned arrays. Each derived view (answer list, price map, answer map,
 * spice-level map) walks those arrays and skips blank answers, so slot position affects only
 * order. Instances travel between Android components as a Parcelable whose write and read
 * sequences must stay in step. cloneObj gives a copy that shares no mutable state, because every
 * field is a primitive or a String.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * An option question of a menu item (e.g. "Spice level" or "Choose a side") with up to 25 answers
 * (option1..option25) and their prices. The answers are turned into OrderDetailOptionData objects
 * for the order screens.
 */
public class MenuItemOptionData implements Parcelable, Cloneable {

	/**
	 * appOptionId is only stored and parcelled, while menuOptionId is the id copied into every
	 * OrderDetailOptionData built below.
	 */
	private int appOptionId;
	private int menuOptionId;
	private int menuId;
	private int restoId;
	/**
	 * displaySequence is only stored and parcelled; nothing in this class sorts by it.
	 */
	private int displaySequence;
	/**
	 * optionDesc and defaultValue are handed unchanged to every answer object built here, so each
	 * answer carries both with it.
	 */
	private String optionDesc;
	/**
	 * singleSelect and priceLbl are not read by any method here; they are only stored and
	 * parcelled.
	 */
	private String singleSelect;
	private String defaultValue;
	/**
	 * Compared by exact, case-sensitive text against each answer to preselect it, and in
	 * getOption4SpiceLevel it becomes the starting level itself; a null or blank value preselects
	 * nothing.
	 */
	private String defaultSelectedOption;
	private String priceLbl;
	/**
	 * The stored value is only kept and parcelled; getOptionAnswerList takes its own parameter of
	 * the same name, which shadows this field.
	 */
	private int maxSelectionNumber;
	private long tempAssignedOptionId;
	private long lastModifiedTime;
	/**
	 * A blank slot counts as absent in every derived list, so gaps between filled slots are
	 * allowed and are simply skipped.
	 */
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private String option5;
	private String option6;
	private String option7;
	private String option8;
	private String option9;
	private String option10;
	private String option11;
	private String option12;
	private String option13;
	private String option14;
	private String option15;
	private String option16;
	private String option17;
	private String option18;
	private String option19;
	private String option20;
	private String option21;
	private String option22;
	private String option23;
	private String option24;
	private String option25;
	/**
	 * optionPriceN belongs to optionN through the shared index in getOptions and getOptionPrices;
	 * an unset price reads 0.0f, and a price whose answer is blank is ignored.
	 */
	private float optionPrice1;
	private float optionPrice2;
	private float optionPrice3;
	private float optionPrice4;
	private float optionPrice5;
	private float optionPrice6;
	private float optionPrice7;
	private float optionPrice8;
	private float optionPrice9;
	private float optionPrice10;
	private float optionPrice11;
	private float optionPrice12;
	private float optionPrice13;
	private float optionPrice14;
	private float optionPrice15;
	private float optionPrice16;
	private float optionPrice17;
	private float optionPrice18;
	private float optionPrice19;
	private float optionPrice20;
	private float optionPrice21;
	private float optionPrice22;
	private float optionPrice23;
	private float optionPrice24;
	private float optionPrice25;

	/**
	 * Leaves every id and price at 0 and every string null, so an instance built this way yields
	 * empty answer lists until answers are set.
	 */
	public MenuItemOptionData() {
	}

	public int getAppOptionId() {
		return appOptionId;
	}
	public void setAppOptionId(int appOptionId) {
		this.appOptionId = appOptionId;
	}
	public int getMenuOptionId() {
		return menuOptionId;
	}
	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public int getDisplaySequence() {
		return displaySequence;
	}
	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}
	public String getOptionDesc() {
		return optionDesc;
	}
	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}
	public String getSingleSelect() {
		return singleSelect;
	}
	public void setSingleSelect(String singleSelect) {
		this.singleSelect = singleSelect;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public String getDefaultSelectedOption() {
		return defaultSelectedOption;
	}
	public void setDefaultSelectedOption(String defaultSelectedOption) {
		this.defaultSelectedOption = defaultSelectedOption;
	}
	public String getPriceLbl() {
		return priceLbl;
	}
	public void setPriceLbl(String priceLbl) {
		this.priceLbl = priceLbl;
	}
	public int getMaxSelectionNumber() {
		return maxSelectionNumber;
	}
	public void setMaxSelectionNumber(int maxSelectionNumber) {
		this.maxSelectionNumber = maxSelectionNumber;
	}
	public long getTempAssignedOptionId() {
		return tempAssignedOptionId;
	}
	public void setTempAssignedOptionId(long tempAssignedOptionId) {
		this.tempAssignedOptionId = tempAssignedOptionId;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getOption1() {
		return option1;
	}
	/**
	 * Setting an answer to null or blank drops it from all derived lists, while its price in
	 * optionPrice1 stays stored and applies again if the answer is set later.
	 */
	public void setOption1(String option1) {
		this.option1 = option1;
	}
	public String getOption2() {
		return option2;
	}
	public void setOption2(String option2) {
		this.option2 = option2;
	}
	public String getOption3() {
		return option3;
	}
	public void setOption3(String option3) {
		this.option3 = option3;
	}
	public String getOption4() {
		return option4;
	}
	public void setOption4(String option4) {
		this.option4 = option4;
	}
	public String getOption5() {
		return option5;
	}
	public void setOption5(String option5) {
		this.option5 = option5;
	}
	public String getOption6() {
		return option6;
	}
	public void setOption6(String option6) {
		this.option6 = option6;
	}
	public String getOption7() {
		return option7;
	}
	public void setOption7(String option7) {
		this.option7 = option7;
	}
	public String getOption8() {
		return option8;
	}
	public void setOption8(String option8) {
		this.option8 = option8;
	}
	public String getOption9() {
		return option9;
	}
	public void setOption9(String option9) {
		this.option9 = option9;
	}
	public String getOption10() {
		return option10;
	}
	public void setOption10(String option10) {
		this.option10 = option10;
	}
	public String getOption11() {
		return option11;
	}
	public void setOption11(String option11) {
		this.option11 = option11;
	}
	public String getOption12() {
		return option12;
	}
	public void setOption12(String option12) {
		this.option12 = option12;
	}
	public String getOption13() {
		return option13;
	}
	public void setOption13(String option13) {
		this.option13 = option13;
	}
	public String getOption14() {
		return option14;
	}
	public void setOption14(String option14) {
		this.option14 = option14;
	}
	public String getOption15() {
		return option15;
	}
	public void setOption15(String option15) {
		this.option15 = option15;
	}
	public String getOption16() {
		return option16;
	}
	public void setOption16(String option16) {
		this.option16 = option16;
	}
	public String getOption17() {
		return option17;
	}
	public void setOption17(String option17) {
		this.option17 = option17;
	}
	public String getOption18() {
		return option18;
	}
	public void setOption18(String option18) {
		this.option18 = option18;
	}
	public String getOption19() {
		return option19;
	}
	public void setOption19(String option19) {
		this.option19 = option19;
	}
	public String getOption20() {
		return option20;
	}
	public void setOption20(String option20) {
		this.option20 = option20;
	}
	public String getOption21() {
		return option21;
	}
	public void setOption21(String option21) {
		this.option21 = option21;
	}
	public String getOption22() {
		return option22;
	}
	public void setOption22(String option22) {
		this.option22 = option22;
	}
	public String getOption23() {
		return option23;
	}
	public void setOption23(String option23) {
		this.option23 = option23;
	}
	public String getOption24() {
		return option24;
	}
	public void setOption24(String option24) {
		this.option24 = option24;
	}
	public String getOption25() {
		return option25;
	}
	public void setOption25(String option25) {
		this.option25 = option25;
	}
	public float getOptionPrice1() {
		return optionPrice1;
	}
	public void setOptionPrice1(float optionPrice1) {
		this.optionPrice1 = optionPrice1;
	}
	public float getOptionPrice2() {
		return optionPrice2;
	}
	public void setOptionPrice2(float optionPrice2) {
		this.optionPrice2 = optionPrice2;
	}
	public float getOptionPrice3() {
		return optionPrice3;
	}
	public void setOptionPrice3(float optionPrice3) {
		this.optionPrice3 = optionPrice3;
	}
	public float getOptionPrice4() {
		return optionPrice4;
	}
	public void setOptionPrice4(float optionPrice4) {
		this.optionPrice4 = optionPrice4;
	}
	public float getOptionPrice5() {
		return optionPrice5;
	}
	public void setOptionPrice5(float optionPrice5) {
		this.optionPrice5 = optionPrice5;
	}
	public float getOptionPrice6() {
		return optionPrice6;
	}
	public void setOptionPrice6(float optionPrice6) {
		this.optionPrice6 = optionPrice6;
	}
	public float getOptionPrice7() {
		return optionPrice7;
	}
	public void setOptionPrice7(float optionPrice7) {
		this.optionPrice7 = optionPrice7;
	}
	public float getOptionPrice8() {
		return optionPrice8;
	}
	public void setOptionPrice8(float optionPrice8) {
		this.optionPrice8 = optionPrice8;
	}
	public float getOptionPrice9() {
		return optionPrice9;
	}
	public void setOptionPrice9(float optionPrice9) {
		this.optionPrice9 = optionPrice9;
	}
	public float getOptionPrice10() {
		return optionPrice10;
	}
	public void setOptionPrice10(float optionPrice10) {
		this.optionPrice10 = optionPrice10;
	}
	public float getOptionPrice11() {
		return optionPrice11;
	}
	public void setOptionPrice11(float optionPrice11) {
		this.optionPrice11 = optionPrice11;
	}
	public float getOptionPrice12() {
		return optionPrice12;
	}
	public void setOptionPrice12(float optionPrice12) {
		this.optionPrice12 = optionPrice12;
	}
	public float getOptionPrice13() {
		return optionPrice13;
	}
	public void setOptionPrice13(float optionPrice13) {
		this.optionPrice13 = optionPrice13;
	}
	public float getOptionPrice14() {
		return optionPrice14;
	}
	public void setOptionPrice14(float optionPrice14) {
		this.optionPrice14 = optionPrice14;
	}
	public float getOptionPrice15() {
		return optionPrice15;
	}
	public void setOptionPrice15(float optionPrice15) {
		this.optionPrice15 = optionPrice15;
	}
	public float getOptionPrice16() {
		return optionPrice16;
	}
	public void setOptionPrice16(float optionPrice16) {
		this.optionPrice16 = optionPrice16;
	}
	public float getOptionPrice17() {
		return optionPrice17;
	}
	public void setOptionPrice17(float optionPrice17) {
		this.optionPrice17 = optionPrice17;
	}
	public float getOptionPrice18() {
		return optionPrice18;
	}
	public void setOptionPrice18(float optionPrice18) {
		this.optionPrice18 = optionPrice18;
	}
	public float getOptionPrice19() {
		return optionPrice19;
	}
	public void setOptionPrice19(float optionPrice19) {
		this.optionPrice19 = optionPrice19;
	}
	public float getOptionPrice20() {
		return optionPrice20;
	}
	public void setOptionPrice20(float optionPrice20) {
		this.optionPrice20 = optionPrice20;
	}
	public float getOptionPrice21() {
		return optionPrice21;
	}
	public void setOptionPrice21(float optionPrice21) {
		this.optionPrice21 = optionPrice21;
	}
	public float getOptionPrice22() {
		return optionPrice22;
	}
	public void setOptionPrice22(float optionPrice22) {
		this.optionPrice22 = optionPrice22;
	}
	public float getOptionPrice23() {
		return optionPrice23;
	}
	public void setOptionPrice23(float optionPrice23) {
		this.optionPrice23 = optionPrice23;
	}
	public float getOptionPrice24() {
		return optionPrice24;
	}
	public void setOptionPrice24(float optionPrice24) {
		this.optionPrice24 = optionPrice24;
	}
	public float getOptionPrice25() {
		return optionPrice25;
	}
	public void setOptionPrice25(float optionPrice25) {
		this.optionPrice25 = optionPrice25;
	}

	/**
	 * Makes a copy of this option. If cloning fails, this same instance is returned.
	 */
	public MenuItemOptionData cloneObj(Context context) {
		// Starting from this keeps the result non-null on every path.
		MenuItemOptionData cloneObj = this;
		try {
			// Object.clone makes a field-by-field copy; because every field is a primitive or an
			// immutable String, the copy and the original can be changed independently.
			cloneObj = (MenuItemOptionData) this.clone();
		} catch (CloneNotSupportedException e) {
			// The exception is logged with the given Context and swallowed, so callers get no
			// exception and can tell the fallback from a real copy only by reference comparison.
			AppLoggingUtility.logError(context, e, "MenuItemOptionData: cloneObj : ");
		}
		return cloneObj;
	}

	/**
	 * Builds a fresh array on each call, with index i holding option(i+1); it must list the slots
	 * in the same order as getOptionPrices so that index i pairs an answer with its price.
	 */
	private String[] getOptions() {
		return new String[]{option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14, option15, option16, option17, option18, option19, option20, option21, option22, option23, option24, option25};
	}

	/**
	 * Twenty-five entries, index-aligned with getOptions; unset prices read as 0.0f.
	 */
	private float[] getOptionPrices() {
		return new float[]{optionPrice1, optionPrice2, optionPrice3, optionPrice4, optionPrice5, optionPrice6, optionPrice7, optionPrice8, optionPrice9, optionPrice10, optionPrice11, optionPrice12, optionPrice13, optionPrice14, optionPrice15, optionPrice16, optionPrice17, optionPrice18, optionPrice19, optionPrice20, optionPrice21, optionPrice22, optionPrice23, optionPrice24, optionPrice25};
	}

	/**
	 * The answers that are not blank, in answer order.
	 */
	public ArrayList<String> getOptionDescList() {
		// A new list on each call, in slot order, with duplicates kept: option1 "Rice", option2
		// blank and option3 "Rice" give ["Rice", "Rice"].
		ArrayList<String> list = new ArrayList<String>();
		for (String option : getOptions()) {
			if (!AppUtil.isBlank(option)) {
				list.add(option);
			}
		}
		return list;
	}

	/**
	 * Price of each non-blank answer, keyed by the answer text.
	 */
	public HashMap<String, Float> getOptionPriceMap() {
		// Keyed by answer text, so when two answers share a text the later slot wins: option1
		// "Rice" at 1.0 and option3 "Rice" at 2.0 leave "Rice" mapped to 2.0. HashMap keeps no
		// slot order.
		HashMap<String, Float> map = new HashMap<String, Float>();
		String[] options = getOptions();
		float[] prices = getOptionPrices();
		// Both arrays have 25 entries, so the shared index never runs past either one.
		for (int i = 0; i < options.length; i++) {
			if (!AppUtil.isBlank(options[i])) {
				map.put(options[i], prices[i]);
			}
		}
		return map;
	}

	/**
	 * One OrderDetailOptionData per non-blank answer, keyed by the answer text. With selectDefault
	 * the answer equal to defaultSelectedOption starts selected.
	 */
	public LinkedHashMap<String, OrderDetailOptionData> getOptionAnswerList(boolean selectDefault) {
		// LinkedHashMap keeps slot order for iteration; a duplicate answer text replaces the
		// earlier value but keeps the key at its first position.
		LinkedHashMap<String, OrderDetailOptionData> map = new LinkedHashMap<String, OrderDetailOptionData>();
		// The map form always passes 0 as maxSelectionNumber, whatever the stored field holds.
		for (OrderDetailOptionData answer : getOptionAnswerList(selectDefault, 0)) {
			map.put(answer.getMenuOption(), answer);
		}
		return map;
	}

	/**
	 * The answers as a list, with the default answer selected, for the option setup screens.
	 */
	public ArrayList<OrderDetailOptionData> getOptionAnswerList() {
		// The stored maxSelectionNumber field is not used; 0 is always passed.
		return getOptionAnswerList(true, 0);
	}

	/**
	 * The answers as a list. A maxSelectionNumber above 0 gives each answer that many dish
	 * selections, all unticked.
	 */
	public ArrayList<OrderDetailOptionData> getOptionAnswerList(boolean selectDefault, int maxSelectionNumber) {
		ArrayList<OrderDetailOptionData> list = new ArrayList<OrderDetailOptionData>();
		String[] options = getOptions();
		float[] prices = getOptionPrices();
		for (int i = 0; i < options.length; i++) {
			// Skipping blanks here means options[i] is dereferenced below only for answers that
			// passed this check.
			if (AppUtil.isBlank(options[i])) {
				continue;
			}
			// equals is called on the answer, so a null defaultSelectedOption just yields false.
			// With defaultSelectedOption "Medium", answers "Mild", "Medium" and "Hot", and
			// selectDefault true, only "Medium" is marked; with selectDefault false, none is.
			boolean isSelected = selectDefault && options[i].equals(defaultSelectedOption);
			// The first three arguments and the literal "N" are the same for every answer;
			// prices[i] pairs with options[i] through the shared index.
			list.add(new OrderDetailOptionData(0, 0, 0, menuOptionId, options[i], prices[i], "N", optionDesc, defaultValue, isSelected, maxSelectionNumber));
		}
		return list;
	}

	/**
	 * A spice level option is shown as one seekbar answer under the key "-1". Its level starts at
	 * the default answer (selected when selectDefault is set) or at 0.
	 */
	public LinkedHashMap<String, OrderDetailOptionData> getOption4SpiceLevel(boolean selectDefault, int maxSpiceLevel) {
		// A null or blank default counts as no default.
		boolean hasDefault = !AppUtil.isBlank(defaultSelectedOption);
		// The level is the answer text itself and is looked up in the price map by that text. For
		// example, defaultSelectedOption "3" with an answer "3" priced 0.50 gives level "3" and
		// price 0.50. A blank default gives level "0" and the price of an answer whose text is
		// "0", if one exists.
		String level = hasDefault ? defaultSelectedOption : "0";
		// get returns null when no non-blank answer has exactly that text, for example level "0"
		// when no answer reads "0".
		Float price = getOptionPriceMap().get(level);
		LinkedHashMap<String, OrderDetailOptionData> map = new LinkedHashMap<String, OrderDetailOptionData>();
		// The null check avoids unboxing a null Float, so a level with no price becomes 0.
		// Selection needs both selectDefault and a non-blank default, so the fallback level "0" is
		// never selected. This constructor form takes an extra true before maxSpiceLevel, unlike
		// the form used in getOptionAnswerList.
		map.put("-1", new OrderDetailOptionData(0, 0, 0, menuOptionId, level, price == null ? 0 : price, "N", optionDesc, defaultValue, selectDefault && hasDefault, true, maxSpiceLevel));
		return map;
	}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * The order of these writes must match MenuItemOptionData(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so reading back depends only on position: ints, strings
		// and longs first, then the 25 answers, then the 25 prices.
		dest.writeInt(appOptionId);
		dest.writeInt(menuOptionId);
		dest.writeInt(menuId);
		dest.writeInt(restoId);
		dest.writeInt(displaySequence);
		// writeString accepts null and readString gives null back, so unset strings survive the
		// round trip.
		dest.writeString(optionDesc);
		dest.writeString(singleSelect);
		dest.writeString(defaultValue);
		dest.writeString(defaultSelectedOption);
		dest.writeString(priceLbl);
		dest.writeInt(maxSelectionNumber);
		dest.writeLong(tempAssignedOptionId);
		dest.writeLong(lastModifiedTime);
		dest.writeString(option1);
		dest.writeString(option2);
		dest.writeString(option3);
		dest.writeString(option4);
		dest.writeString(option5);
		dest.writeString(option6);
		dest.writeString(option7);
		dest.writeString(option8);
		dest.writeString(option9);
		dest.writeString(option10);
		dest.writeString(option11);
		dest.writeString(option12);
		dest.writeString(option13);
		dest.writeString(option14);
		dest.writeString(option15);
		dest.writeString(option16);
		dest.writeString(option17);
		dest.writeString(option18);
		dest.writeString(option19);
		dest.writeString(option20);
		dest.writeString(option21);
		dest.writeString(option22);
		dest.writeString(option23);
		dest.writeString(option24);
		dest.writeString(option25);
		dest.writeFloat(optionPrice1);
		dest.writeFloat(optionPrice2);
		dest.writeFloat(optionPrice3);
		dest.writeFloat(optionPrice4);
		dest.writeFloat(optionPrice5);
		dest.writeFloat(optionPrice6);
		dest.writeFloat(optionPrice7);
		dest.writeFloat(optionPrice8);
		dest.writeFloat(optionPrice9);
		dest.writeFloat(optionPrice10);
		dest.writeFloat(optionPrice11);
		dest.writeFloat(optionPrice12);
		dest.writeFloat(optionPrice13);
		dest.writeFloat(optionPrice14);
		dest.writeFloat(optionPrice15);
		dest.writeFloat(optionPrice16);
		dest.writeFloat(optionPrice17);
		dest.writeFloat(optionPrice18);
		dest.writeFloat(optionPrice19);
		dest.writeFloat(optionPrice20);
		dest.writeFloat(optionPrice21);
		dest.writeFloat(optionPrice22);
		dest.writeFloat(optionPrice23);
		dest.writeFloat(optionPrice24);
		dest.writeFloat(optionPrice25);
	}

	/**
	 * Reads fields in exactly the sequence writeToParcel writes them. A field added to one method
	 * at a different position shifts every later read and corrupts the rest of the object without
	 * any error. The constructor is protected, so outside code reaches it through CREATOR.
	 */
	protected MenuItemOptionData(Parcel in) {
		appOptionId = in.readInt();
		menuOptionId = in.readInt();
		menuId = in.readInt();
		restoId = in.readInt();
		displaySequence = in.readInt();
		optionDesc = in.readString();
		singleSelect = in.readString();
		defaultValue = in.readString();
		defaultSelectedOption = in.readString();
		priceLbl = in.readString();
		maxSelectionNumber = in.readInt();
		tempAssignedOptionId = in.readLong();
		lastModifiedTime = in.readLong();
		option1 = in.readString();
		option2 = in.readString();
		option3 = in.readString();
		option4 = in.readString();
		option5 = in.readString();
		option6 = in.readString();
		option7 = in.readString();
		option8 = in.readString();
		option9 = in.readString();
		option10 = in.readString();
		option11 = in.readString();
		option12 = in.readString();
		option13 = in.readString();
		option14 = in.readString();
		option15 = in.readString();
		option16 = in.readString();
		option17 = in.readString();
		option18 = in.readString();
		option19 = in.readString();
		option20 = in.readString();
		option21 = in.readString();
		option22 = in.readString();
		option23 = in.readString();
		option24 = in.readString();
		option25 = in.readString();
		optionPrice1 = in.readFloat();
		optionPrice2 = in.readFloat();
		optionPrice3 = in.readFloat();
		optionPrice4 = in.readFloat();
		optionPrice5 = in.readFloat();
		optionPrice6 = in.readFloat();
		optionPrice7 = in.readFloat();
		optionPrice8 = in.readFloat();
		optionPrice9 = in.readFloat();
		optionPrice10 = in.readFloat();
		optionPrice11 = in.readFloat();
		optionPrice12 = in.readFloat();
		optionPrice13 = in.readFloat();
		optionPrice14 = in.readFloat();
		optionPrice15 = in.readFloat();
		optionPrice16 = in.readFloat();
		optionPrice17 = in.readFloat();
		optionPrice18 = in.readFloat();
		optionPrice19 = in.readFloat();
		optionPrice20 = in.readFloat();
		optionPrice21 = in.readFloat();
		optionPrice22 = in.readFloat();
		optionPrice23 = in.readFloat();
		optionPrice24 = in.readFloat();
		optionPrice25 = in.readFloat();
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel;
	 * newArray returns arrays whose slots stay null until filled.
	 */
	public static final Parcelable.Creator<MenuItemOptionData> CREATOR = new Parcelable.Creator<MenuItemOptionData>() {
		@Override
		public MenuItemOptionData createFromParcel(Parcel in) {
			return new MenuItemOptionData(in);
		}

		@Override
		public MenuItemOptionData[] newArray(int size) {
			return new MenuItemOptionData[size];
		}
	};
}
