/*
 * Holds a restaurant's opening-hour and holiday entries for calendar setup and finds the run of
 * holidays that starts today. setListHolidays sorts the holidays by date as it stores them, and
 * initTodaysHolidays relies on that ascending order.
 */
package com.elvania.pos.client.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.elvania.common.exception.ValidationException;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CalSetupViewModel extends AndroidViewModel {
    ArrayList<RestaurantCalData> listCalHours;
    ArrayList<RestaurantCalData> listHolidays;
    /**
     * Cleared and refilled in place by initTodaysHolidays, so a reference obtained from the getter
     * stays current.
     */
    ArrayList<RestaurantCalData> listTodaysHolidays = new ArrayList<>();

    public CalSetupViewModel(@NonNull Application application) {
        super(application);
    }

    public ArrayList<RestaurantCalData> getListCalHours() {
        return listCalHours;
    }

    public void setListCalHours(ArrayList<RestaurantCalData> listCalHours) {
        this.listCalHours = listCalHours;
    }

    public ArrayList<RestaurantCalData> getListHolidays() {
        return listHolidays;
    }

    public void setListHolidays(ArrayList<RestaurantCalData> listHolidays) {
        this.listHolidays = listHolidays;
        sortCalList(this.listHolidays);
    }

    public ArrayList<RestaurantCalData> getListTodaysHolidays() {
        return listTodaysHolidays;
    }

    /**
     * Skips entries before today, adds every entry dated today, then adds each later entry that
     * lies one day after its predecessor, stopping at the first gap. For example, holidays today,
     * tomorrow, the day after and five days out give the first three; no holiday today gives an
     * empty list.
     */
    public void initTodaysHolidays() {
        listTodaysHolidays.clear();
        if(listHolidays != null) {
            RestaurantCalData calData;
            boolean startedTodaysHoli = false;
            for (int i = 0; i < listHolidays.size(); i++) {
                calData = listHolidays.get(i);
                long currentTime = new Date().getTime();
                if(DateUtil.compareOnlyDates(calData.getHolidayDate(), currentTime) == 0) {
                    startedTodaysHoli = true;
                    listTodaysHolidays.add(calData);
                } else if(startedTodaysHoli) {
                    // Compares with the previous list entry, not with today, so the run can extend
                    // over several days.
                    if(DateUtil.getDiffInDays(new Date(calData.getHolidayDate()), new Date(listHolidays.get(i-1).getHolidayDate())) == 1) {
                        listTodaysHolidays.add(calData);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sorts in place, earliest date first; a null list is ignored.
     */
    public void sortCalList(ArrayList<RestaurantCalData> listHolidays) {
        if(listHolidays == null) {
            return;
        }
        Collections.sort(listHolidays, new Comparator<RestaurantCalData>() {
            public int compare(RestaurantCalData t1, RestaurantCalData t2) {
                long time1 = t1.getHolidayDate();
                long time2 = t2.getHolidayDate();
                return new Date(time1).compareTo(new Date(time2));
            }
        });
    }

    /**
     * With one selected date, throws if an existing holiday shares its day, unless the selection's
     * non-zero calendar id equals that holiday's. So re-saving an entry on its own date passes,
     * but a new one (id 0) on a taken day fails. With several dates, or none, it never throws:
     * each matching selection takes the holiday's id, gives the holiday its tag and is marked
     * overridden.
     */
    public void validateHolidayCalendar(ArrayList<RestaurantCalData> listSelectedDates) throws ValidationException {
        if(listSelectedDates.size() == 1) {
            RestaurantCalData calSelectedDate = listSelectedDates.get(0);
            for(RestaurantCalData calItem : listHolidays) {
                if(DateUtil.compareOnlyDates(calSelectedDate.getHolidayDate(), calItem.getHolidayDate()) == 0
                        && (calSelectedDate.getCalendarId() == 0 || (calSelectedDate.getCalendarId() != calItem.getCalendarId()))) {
                    throw new ValidationException("Restaurant is already marked close for this date.");
                }
            }
        } else {
            for(RestaurantCalData calItem : listSelectedDates) {
                for(RestaurantCalData calExistingItem : listHolidays) {
                    if(DateUtil.compareOnlyDates(calItem.getHolidayDate(), calExistingItem.getHolidayDate()) == 0) {
                        calItem.setCalendarId(calExistingItem.getCalendarId());
                        calExistingItem.setCalendarTag(calItem.getCalendarTag());
                        calItem.setCalOverriden(true);
                    }
                }
            }
        }

    }
}
