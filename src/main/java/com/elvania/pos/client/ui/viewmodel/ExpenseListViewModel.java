/*
 * Keeps the expense entries and the selected date for an expense list screen. The list starts
 * null; addExpenseEntry creates it on first use, while setExpenseList replaces it outright.
 */
package com.elvania.pos.client.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.elvania.pos.common.vo.SaleSummaryData;

import java.util.ArrayList;

public class ExpenseListViewModel extends AndroidViewModel {
    long currentSelectedDate;
    ArrayList<SaleSummaryData> listExpenses;

    public ExpenseListViewModel(@NonNull Application application) {
        super(application);
    }

    public ArrayList<SaleSummaryData> getExpenseList() {
        return listExpenses;
    }

    public void setExpenseList(ArrayList<SaleSummaryData> expenseList) {
        this.listExpenses = expenseList;
    }

    public long getCurrentSelectedDate() {
        return currentSelectedDate;
    }

    public void setCurrentSelectedDate(long currentSelectedDate) {
        this.currentSelectedDate = currentSelectedDate;
    }

    /**
     * Works before any setExpenseList call because a null list is created here; repeated entries
     * are simply appended.
     */
    public void addExpenseEntry(SaleSummaryData expenseEntry) {
        if(listExpenses == null) {
            listExpenses = new ArrayList<>();
        }
        listExpenses.add(expenseEntry);
    }
}
