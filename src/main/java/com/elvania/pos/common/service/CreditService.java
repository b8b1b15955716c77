/*
 * Calls the server for store-credit and gift-card operations and turns its replies into value
 * objects. Each public call builds a request map from createRequestObject with the cached app
 * config, adds its own fields, sends it with processServerRequestInSyncMode and reads only the
 * first row of the reply table. Replies pack a record as fields joined by "~" and, for lists,
 * records joined by "##"; the private parsers map those positions onto CreditData and DebitData
 * fields. getAvailableCreditDebitEntries_sync fills a map of credits grouped by credit object id,
 * which getAppliedCreditsMapInString later walks to spread an applied amount over individual
 * credit ids.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CreditData;
import com.elvania.pos.common.vo.DebitData;
import com.elvania.pos.common.vo.GifCardActivationData;
import com.elvania.pos.common.vo.GiftCardSaleData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CreditService extends ServerCommunicationService {
		
	public CreditService(Context context) {
		super(context);
	}
	
	/**
	 * Sends the code with the selected restaurant, the customer id and the master facility id. The
	 * result is true only when the first reply row holds "result" equal to "Y". It is false for a
	 * null reply, a missing or empty table, or any other value.
	 */
	public boolean processQRCode(String uniqueCode, int personId) throws ApplicationException {
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("uniqeCode", uniqueCode);
		input.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		input.put("customerId", String.valueOf(personId));
		input.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		
		ResponseVO response = processServerRequestInSyncMode(input, "a1043", "s1230");
		RowVO row = (response != null && response.getTable() != null && response.getTable().size() > 0) ? response.getTable().get(0) : null;
		return (row != null) ? "Y".equals(row.get("result")) : false;
	}

	/**
	 * Activates a gift card from separate arguments and tags the request with the logged-in person
	 * id and user type from the cached config. The result is true only when the first reply row
	 * has "status" equal to "Y". Unlike the overload that takes GifCardActivationData, it sends no
	 * customAmount.
	 */
	public boolean activateGiftCard_sync(String uniqueCode, String purpose, String pmtMode, String extraLabel, double lattitude,double longitude, String userEmail) throws ApplicationException {
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("gcCode", uniqueCode);
		input.put("comments", purpose);
		input.put("pmtMode", pmtMode);
		input.put("custName", extraLabel);
		input.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		input.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		input.put("lat", String.valueOf(lattitude));
		input.put("lng", String.valueOf(longitude));
		input.put("extraInfo", userEmail);
		
		ResponseVO response = processServerRequestInSyncMode(input, "a1059", "s2154");
		RowVO row = (response != null && response.getTable() != null && response.getTable().size() > 0) ? response.getTable().get(0) : null;
		return (row != null) ? "Y".equals(row.get("status")) : false;
	}
	
	/**
	 * Uses the same request codes and result rule as the argument-list overload, but every field
	 * comes from the data object and customAmount is added as its string form.
	 */
	public boolean activateGiftCard_sync(GifCardActivationData data) throws ApplicationException {
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		input.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		input.put("gcCode", data.getUniqeCode());
		input.put("comments", data.getComments());
		input.put("pmtMode", data.getPmtMode());
		input.put("custName", data.getCustName());
		input.put("lat", String.valueOf(data.getLat()));
		input.put("lng", String.valueOf(data.getLng()));
		input.put("extraInfo", data.getExtraInfo());
		input.put("customAmount", String.valueOf(data.getCustomAmount()));
		
		ResponseVO response = processServerRequestInSyncMode(input, "a1059", "s2154");
		RowVO row = (response != null && response.getTable() != null && response.getTable().size() > 0) ? response.getTable().get(0) : null;
		return (row != null) ? "Y".equals(row.get("status")) : false;
	}	
	
	/**
	 * Looks up credits for a person and a gift card code; attachGiftCard is always sent as "N".
	 * Returns null when the reply has no first row. Otherwise it reads every key of that row, and
	 * any key other than availableCredit, attachGiftCard and attachGiftCardError is treated as a
	 * "~"-joined credit record.
	 */
	public AvailalbeCreditResponse getAvailableCreditDebitEntries_sync(String gcCode, int personId) throws ApplicationException {
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("personId", String.valueOf(personId));
		input.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		input.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		input.put("gcCode", gcCode);
		input.put("attachGiftCard", "N");
		
		ResponseVO response = processServerRequestInSyncMode(input, "a1043", "s2147");
		RowVO row = (response != null && response.getTable() != null && response.getTable().size() > 0) ? response.getTable().get(0) : null;
		AvailalbeCreditResponse availalbeCreditResponse = null;
		if(row != null) {
			// Stays 0 when the row has no availableCredit key, because the value is set on the
			// response only after the loop.
			float availableCredit = 0;
			Iterator<String> itr = row.keySet().iterator();
			availalbeCreditResponse = new AvailalbeCreditResponse();
			availalbeCreditResponse.availableCreditMap = new HashMap<Integer, ArrayList<CreditData>>();
			while(itr.hasNext()) {
				String key = itr.next();
				String val = row.get(key);
				// Key names are matched ignoring case, so "AVAILABLECREDIT" is handled the same as
				// "availableCredit".
				if(key.equalsIgnoreCase("availableCredit")) {
					availableCredit = AppUtil.parseFloat(val);
				} else if(key.equalsIgnoreCase("attachGiftCard")) {
					availalbeCreditResponse.setGiftCardAttached("Y".equalsIgnoreCase(val));
				} else if(key.equalsIgnoreCase("attachGiftCardError")) {
					availalbeCreditResponse.setAttachGiftCardError(val);
				} else {
					// Credits are grouped by credit object id, not by credit id. For example, two
					// records whose index 8 is 7 both end up in the list under key 7, in the order
					// the row's keys are iterated.
					CreditData data = getCreditData(val.split("~"));
					ArrayList<CreditData> list = availalbeCreditResponse.availableCreditMap.get(data.getCreditObjectId());
					if(list == null) {
						list = new ArrayList<CreditData>();
					}
					
					list.add(data);
					// Putting the list back matters only when it was just created; for an existing
					// list it replaces the entry with the same object.
					availalbeCreditResponse.availableCreditMap.put(data.getCreditObjectId(), list);
				}
			}
			
			availalbeCreditResponse.setAvailableCredit(availableCredit);
		}
		
		return availalbeCreditResponse;
	}
	
	/**
	 * Loads the full credit and debit history for a code. Returns null when there is no first row;
	 * otherwise credits and debits arrive as "##"-separated records of "~"-separated fields.
	 */
	public AvailalbeCreditResponse getAllCreditHistory(String qrCode) throws ApplicationException {
		Map<String, String> input = createRequestObject(RestoAppCache.getAppConfig(context));
		input.put("uniqueCode", qrCode);
		input.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		input.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));

		ResponseVO response = processServerRequestInSyncMode(input, "a1043", "s2152");
		RowVO row = (response != null && response.getTable() != null && response.getTable().size() > 0) ? response.getTable().get(0) : null;
		AvailalbeCreditResponse availalbeCreditResponse = null;
		if (row != null) {
			float availableCredit = AndroidAppUtil.parseFloat(row.get("availableCredit"));
			String crdList = row.get("allCredits");
			String dbtList = row.get("allDebits");
			String giftCardSaleDataStr = row.get("giftCardSaleData");
			ArrayList<CreditData> crdListVo = null;
			ArrayList<DebitData> dbtListVo = null;

			// A blank credit or debit string leaves that list null rather than empty, so callers
			// of getCreditList and getDebitList must handle null.
			if (!AndroidAppUtil.isBlank(crdList)) {
				crdListVo = new ArrayList<CreditData>();
				String[] crdRows = crdList.split("##");
				for (String str : crdRows) {
					String[] crdValArr = str.split("~");
					CreditData crdData = getCreditData(crdValArr);
					crdListVo.add(crdData);
				}
			}

			if (!AndroidAppUtil.isBlank(dbtList)) {
				dbtListVo = new ArrayList<DebitData>();
				String[] dbtRows = dbtList.split("##");
				for (String str : dbtRows) {
					String[] dbtValArr = str.split("~");
					DebitData dbtData = getDebitData(dbtValArr);
					dbtListVo.add(dbtData);
				}
			}

			availalbeCreditResponse = new AvailalbeCreditResponse();
			// Gift card sale data is optional; without it the response's giftCardSaleData stays
			// null.
			if(AppUtil.isNotBlank(giftCardSaleDataStr)) {
				String[] giftCardSaleArr = giftCardSaleDataStr.split("~");
				availalbeCreditResponse.setGiftCardSaleData(getGiftCardSaleData(giftCardSaleArr));
			}
			availalbeCreditResponse.setCreditList(crdListVo);
			availalbeCreditResponse.setDebitList(dbtListVo);
			availalbeCreditResponse.setAvailableCredit(availableCredit);
		}

		return availalbeCreditResponse;
	}
	
	/**
	 * Maps the fixed field positions 0 to 10 of one credit record onto CreditData. Index 8 is the
	 * credit object id that getAvailableCreditDebitEntries_sync uses as its grouping key.
	 */
	private CreditData getCreditData(String[] creditStrArr) {
		CreditData data = new CreditData();
		data.setCreditId(AppUtil.getIntValAtIndex(creditStrArr, 0));
		data.setRestaurantId(AppUtil.getIntValAtIndex(creditStrArr, 1));
		data.setAmount(AppUtil.getFloatValAtIndex(creditStrArr, 2));
		data.setCreditComments(AppUtil.getValAtIndex(creditStrArr, 3));
		data.setCreatedTime(AppUtil.getLongValAtIndex(creditStrArr, 4));
		// Start and end times are epoch milliseconds; a value of 0 or less becomes a null Date
		// rather than the 1970 epoch.
		long stTime = AppUtil.getLongValAtIndex(creditStrArr, 5);
		data.setStartTime((stTime > 0) ? new Date(stTime) : null);
		long endTime = AppUtil.getLongValAtIndex(creditStrArr, 6);
		data.setEndTime((endTime > 0) ? new Date(endTime) : null);
		data.setCreditType(AppUtil.getValAtIndex(creditStrArr, 7));
		data.setCreditObjectId(AppUtil.getIntValAtIndex(creditStrArr, 8));
		data.setDebitAmount(AppUtil.getFloatValAtIndex(creditStrArr, 9));
		data.setCreditNotes(AppUtil.getValAtIndex(creditStrArr, 10));
		
		//By default the credit will be considered as fully used
		data.setUsedCredit(data.getAvailableCredit());
		return data;
	}
	
	/**
	 * Maps positions 0 to 7 of one debit record; index 6 is stored as the linked credit id.
	 */
	private DebitData getDebitData(String[] debitStrArr) {
		DebitData data = new DebitData();
		data.setDebitId(AppUtil.getIntValAtIndex(debitStrArr, 0));
		data.setRestaurantId(AppUtil.getIntValAtIndex(debitStrArr, 1));
		data.setOrderId(AppUtil.getIntValAtIndex(debitStrArr, 2));
		data.setAmount(AppUtil.getFloatValAtIndex(debitStrArr, 3));
		data.setDebitComments(AppUtil.getValAtIndex(debitStrArr, 4));
		data.setCreatedTime(AppUtil.getLongValAtIndex(debitStrArr, 5));
		data.setLinkedCreditId(AppUtil.getIntValAtIndex(debitStrArr, 6));
		data.setDebitNotes(AppUtil.getValAtIndex(debitStrArr, 7));
		return data;
	}

	/**
	 * Maps positions 0 to 13 of the gift card sale record. Unlike the credit start and end times,
	 * the created time is always wrapped in a Date, so a value of 0 gives the 1970 epoch instead
	 * of null.
	 */
	public GiftCardSaleData getGiftCardSaleData(String[] giftCardSaleDataStrArr) {
		GiftCardSaleData data = new GiftCardSaleData();
		data.setGiftCardSaleId(AppUtil.getIntValAtIndex(giftCardSaleDataStrArr, 0));
		data.setCustomerId(AppUtil.getIntValAtIndex(giftCardSaleDataStrArr, 1));
		data.setBuyerEmail(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 2));
		data.setBuyerName(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 3));
		data.setCreatedTime(new Date(AppUtil.getLongValAtIndex(giftCardSaleDataStrArr, 4)));
		data.setTotalBill(AppUtil.getFloatValAtIndex(giftCardSaleDataStrArr, 5));
		data.setSourceDesc(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 6));
		data.setComments(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 7));
		data.setPaymentSettlementTypeDesc(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 8));
		data.setActivatedByUserName(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 9));
		data.setGiftTypeDesc(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 10));
		data.setLattitude(AppUtil.getDoubleValAtIndex(giftCardSaleDataStrArr, 11));
		data.setLongitude(AppUtil.getDoubleValAtIndex(giftCardSaleDataStrArr, 12));
		data.setUserExtraInfo(AppUtil.getValAtIndex(giftCardSaleDataStrArr, 13));
		return data;
	}
	
	/**
	 * Builds a "creditId~amount" list joined by "##" that spreads each applied amount over the
	 * credits grouped under the same key in availableCreditMap. Each credit takes the smaller of
	 * the remaining amount and its own used credit. The walk for that key stops once nothing
	 * remains.
	 */
	public String getAppliedCreditsMapInString(Map<Integer, CreditData> appliedCreditMap, Map<Integer, ArrayList<CreditData>> availableCreditMap) {
		// Counts the entries written across all keys, so "##" goes between every pair of entries
		// and not only within one key.
		int i = 0;
		StringBuilder value = new StringBuilder();
		Iterator<Integer> creditItr = appliedCreditMap.keySet().iterator();
		while (creditItr.hasNext()) {
			int creditId = creditItr.next();
			float utilizedAmount = appliedCreditMap.get(creditId).getUsedCredit();
			ArrayList<CreditData> creditList = availableCreditMap.get(creditId);
			for(CreditData data : creditList) {
				// Example: an applied amount of 30 over credits 11 and 12, with used credit 20 and
				// 15, gives "11~20.0##12~10.0". Credit 12 gets only the 10 left after credit 11.
				float creditAmount = (utilizedAmount > data.getUsedCredit()) ? data.getUsedCredit() : utilizedAmount;
				if (i > 0) {
					value.append("##");
					value.append(data.getCreditId());
					value.append("~");
					value.append(creditAmount);
				} else {
					value.append(data.getCreditId());
					value.append("~");
					value.append(creditAmount);
				}
				i++;
				
				utilizedAmount = utilizedAmount - creditAmount;
				// The check comes after appending, so an applied amount of 0 still writes the
				// first credit with amount 0.0 before stopping.
				if(utilizedAmount <= 0) {
					break;
				}
			}
		}
		
		return value.toString();
	}	
	
	/**
	 * Holds the results of both lookups. getAvailableCreditDebitEntries_sync fills
	 * availableCredit, the attach fields and availableCreditMap. getAllCreditHistory fills
	 * availableCredit, the credit and debit lists and the gift card sale data. Fields that the
	 * producing call does not set stay at their defaults. Because it is a non-static inner class,
	 * each instance holds a reference to the CreditService that created it.
	 */
	public class AvailalbeCreditResponse {
		ArrayList<DebitData> debitList;
		ArrayList<CreditData> creditList;
		GiftCardSaleData giftCardSaleData;
		float availableCredit;
		String attachGiftCardError;
		boolean giftCardAttached;
		/**
		 * Keyed by credit object id; getAllCreditHistory leaves it null.
		 */
		public Map<Integer, ArrayList<CreditData>> availableCreditMap = null;
		public float getAvailableCredit() {
			return availableCredit;
		}
		public void setAvailableCredit(float availableCredit) {
			this.availableCredit = availableCredit;
		}
		public ArrayList<CreditData> getCreditList() {
			return creditList;
		}
		public void setCreditList(ArrayList<CreditData> creditList) {
			this.creditList = creditList;
		}
		public ArrayList<DebitData> getDebitList() {
			return debitList;
		}
		public void setDebitList(ArrayList<DebitData> debitList) {
			this.debitList = debitList;
		}
		public String getAttachGiftCardError() {
			return attachGiftCardError;
		}
		public void setAttachGiftCardError(String attachGiftCardError) {
			this.attachGiftCardError = attachGiftCardError;
		}
		public boolean isGiftCardAttached() {
			return giftCardAttached;
		}
		public void setGiftCardAttached(boolean giftCardAttached) {
			this.giftCardAttached = giftCardAttached;
		}
		public GiftCardSaleData getGiftCardSaleData() {
			return giftCardSaleData;
		}
		public void setGiftCardSaleData(GiftCardSaleData giftCardSaleData) {
			this.giftCardSaleData = giftCardSaleData;
		}
	}
	
}
