/*
 * Builds the column headers, cells and row headers for an expense table from SaleSummaryData: one
 * row per expense, then a total row. generateListForTableView fills the inherited lists. It builds
 * cells before row headers because the row header count is taken from the number of cell rows. The
 * "Expense By" column appears only when the restaurant owner is logged in, and each builder
 * repeats that check so header and cell counts agree. Purpose and payment-mode codes are shown as
 * entries from string-array resources.
 */
package com.elvania.pos.client.ui.tableview;

import android.content.Context;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.SaleSummaryData;

import java.util.ArrayList;
import java.util.List;

public class TableViewModel4Expenses extends CommonTableviewModel {

    public TableViewModel4Expenses(String currency) {
        super(currency);
    }


    private List<ColumnHeaderModel> createColumnHeaderModelList(Context context) {
        List<ColumnHeaderModel> list = new ArrayList<>();
        list.add(new ColumnHeaderModel("Date"));
        list.add(new ColumnHeaderModel("Amount"));
        list.add(new ColumnHeaderModel("Purpose"));
        // This test must match the ones in createCellModelList; otherwise rows would hold a
        // different number of cells than there are headers.
        if(AndroidAppUtil.isRestOwnerLoggedIn(context)){
            list.add(new ColumnHeaderModel("Expense By"));
        }
        list.add(new ColumnHeaderModel("Mode"));
        list.add(new ColumnHeaderModel("Comments"));


        return list;
    }



    private List<List<CellModel>> createCellModelList(List<SaleSummaryData> saleSummaryDataList, Context context) {
        List<List<CellModel>> lists = new ArrayList<>();
        // A float running sum of getMiscAmt over all rows, shown in the total row.
        float totalExp = 0;
        for (int i = 0; i < saleSummaryDataList.size(); i++) {
            SaleSummaryData saleSummaryData = saleSummaryDataList.get(i);
            List<CellModel> list = new ArrayList<>();
            totalExp = totalExp + saleSummaryData.getMiscAmt();
            // Cell ids are "column-row", with a 1-based column and a 0-based row; for example, the
            // amount cell of the third expense is "2-2".
            list.add(new CellModel(1 + "-" + i, DateUtil.getDateTimeStr(context, saleSummaryData.getStartDate())));
            list.add(new CellModel(2 + "-" + i, AppUtil.formatWithCurrency(saleSummaryData.getMiscAmt(), currencyType)));
            list.add(new CellModel(3 + "-" + i, getPurposeLbl(context, saleSummaryData.getExpenceType())));
            // Numbering continues from column 3: Mode and Comments become 4 and 5 without the
            // owner column, or 5 and 6 after Expense By takes 4.
            int startCellNo = 3;
            if(AndroidAppUtil.isRestOwnerLoggedIn(context)){
                list.add(new CellModel((++startCellNo) + "-" + i, saleSummaryData.getCreatedByUserName()));
            }

            list.add(new CellModel((++startCellNo) + "-" + i, getPmtModeLbl(context, saleSummaryData.getExpenseMode())));
            list.add(new CellModel((++startCellNo) + "-" + i, saleSummaryData.getComments()));

            lists.add(list);
        }

        //Make Total Row
        List<CellModel> list = new ArrayList<>();
        // The total row's index is the expense count, one past the last expense row. With an empty
        // list the table holds only the total row, as row 0, showing a formatted zero.
        int totalRow = saleSummaryDataList.size();
        list.add(new CellModel(1 + "-" + totalRow, "Total", "Y"));
        list.add(new CellModel(2 + "-" + totalRow, AppUtil.formatWithCurrency(totalExp, currencyType), "Y"));
        int startCellNo = 3;
        // Blank cells flagged "Y" pad the total row to the same column count as the headers, with
        // numbering that follows the same owner-dependent scheme.
        list.add(new CellModel((startCellNo)+"-"+totalRow, "", "Y"));
        if(AndroidAppUtil.isRestOwnerLoggedIn(context)){
            list.add(new CellModel((++startCellNo)+"-"+totalRow, "", "Y"));
        }
        list.add(new CellModel((++startCellNo)+"-"+totalRow, "", "Y"));
        list.add(new CellModel((++startCellNo)+"-"+totalRow, "", "Y"));
        lists.add(list);
        return lists;
    }

    /**
     * size is the cell row count, which includes the total row. For example, 3 expenses give
     * labels "1" to "4", and only "4" gets the "Y" flag.
     */
    private List<RowHeaderModel> createRowHeaderList(int size) {
        List<RowHeaderModel> list = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            list.add(new RowHeaderModel(String.valueOf(i + 1), null,
                    (i == size - 1 ? "Y" : "N")));
        }

        return list;
    }


    public void generateListForTableView(List<SaleSummaryData> saleSummaryDataList, Context context) {
        mColumnHeaderModelList = createColumnHeaderModelList(context);
        mCellModelList = createCellModelList(saleSummaryDataList, context);
        mRowHeaderModelList = createRowHeaderList(mCellModelList.size());
    }

    /**
     * The codes F, RM, PP, S and MS map to indexes 1 to 5 of ExpenseTypeList2, so index 0 is never
     * used. A null or unknown code yields an empty string.
     */
    private String getPurposeLbl(Context context, String expenceType) {
        String[] purposeTypes = context.getResources().getStringArray(R.array.ExpenseTypeList2);
        String expPurpose = "";
        if("F".equalsIgnoreCase(expenceType)){
            expPurpose = AppUtil.getValAtIndex(purposeTypes, 1);
        }else if("RM".equalsIgnoreCase(expenceType)){
            expPurpose = AppUtil.getValAtIndex(purposeTypes, 2);
        }else if("PP".equalsIgnoreCase(expenceType)){
            expPurpose = AppUtil.getValAtIndex(purposeTypes, 3);
        }else if("S".equalsIgnoreCase(expenceType)){
            expPurpose = AppUtil.getValAtIndex(purposeTypes, 4);
        }else if("MS".equalsIgnoreCase(expenceType)){
            expPurpose = AppUtil.getValAtIndex(purposeTypes, 5);
        }
        return expPurpose;
    }

    /**
     * The codes CS, CD, BK, PT, GP, PP and OT map to indexes 1 to 7 of ExpensePmtModes. Index 0 is
     * skipped, and unmatched codes give an empty string.
     */
    private String getPmtModeLbl(Context context, String expenseMode) {
        String[] pmtModes = context.getResources().getStringArray(R.array.ExpensePmtModes);
        String pmtMode = "";
        if("CS".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 1);
        }else if("CD".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 2);
        }else if("BK".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 3);
        }else if("PT".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 4);
        }else if("GP".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 5);
        }else if("PP".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 6);
        }else if("OT".equalsIgnoreCase(expenseMode)){
            pmtMode = AppUtil.getValAtIndex(pmtModes, 7);
        }
        return pmtMode;
    }
}
