/*
 * Maps the reminder action names to handlers that read positional arguments from the Action, call
 * ReminderService and store either its return value or the BusinessException error code on the
 * Action, each handler returning true. Add and modify share one conversion: the incoming date
 * string goes through strToDate and is then split into a yyyyMMdd day and an HH:mm:ss time, with
 * an empty string passed between them. In strToDate, input that is null or does not match its
 * pattern becomes the current time rather than an error.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ReminderService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.ReminderResponse;
import com.lorreno.utils.LogUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReminderController extends BusinessController {


    public static final String ACTION_GET_REMINDER_LIST = "lorreno.action.reminder.ACTION_GET_REMINDER_LIST";
    public static final String ACTION_REFRESH_REMINDER_LIST = "lorreno.action.reminder.ACTION_REFRESH_REMINDER_LIST";
    public static final String ACTION_ADD_REMINDER = "lorreno.action.reminder.ACTION_ADD_REMINDER";
    public static final String ACTION_DELETE_REMINDER = "lorreno.action.reminder.ACTION_DELETE_REMINDER";
    public static final String ACTION_MODIFY_REMINDER = "lorreno.action.reminder.ACTION_MODIFY_REMINDER";

    public static final String KEY_DEVICE_ID = "device_id";

    public ReminderController(){
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_REMINDER_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                // Argument 0 is the device id for every reminder action in this controller.
                String deviceId = action.getStringArg(0);
                ReminderService reminderService = LCBusiness.getService(ReminderService.class);
                try {
                    LogUtil.e("28140","reminder_controller_handle_getCacheReminderList");
                    // Reads the cached list, whereas the refresh handler below calls
                    // refreshReminderList with the same device id.
                    action.setResult(reminderService.getCacheReminderList(deviceId));
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_REMINDER_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                String deviceId = action.getStringArg(0);
                ReminderService reminderService = LCBusiness.getService(ReminderService.class);
                try {
                    LogUtil.e("28140","reminder_controller_handle_refreshReminderList");
                    action.setResult(reminderService.refreshReminderList(deviceId));
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_ADD_REMINDER.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                // Arguments are 0 the device id, 1 the event name and 2 a date string expected in
                // yyyy-MM-dd HH:mm form.
                String deviceId = action.getStringArg(0);
                String eventName = action.getStringArg(1);
                String originDateStr = action.getStringArg(2);
                Date date = strToDate(originDateStr);
                ReminderService reminderService = LCBusiness.getService(ReminderService.class);
                ReminderResponse result ;
                try {
                    LogUtil.e("28140","reminder_controller_creatReminderEvent");
                    // The Date is formatted twice: the day in yyyyMMdd form, and a time of 10:05
                    // as "10:05:00", since the source format has no seconds. The empty string
                    // fills the parameter between them.
                    result = reminderService.createReminderEvent(deviceId,eventName,
                            new SimpleDateFormat("yyyyMMdd").format(date)
                    ,"",new SimpleDateFormat("HH:mm:ss").format(date));
                    action.setResult(result);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_DELETE_REMINDER.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                String deviceId = action.getStringArg(0);
                // The reminder id is read as an int from argument 1, and the service's boolean
                // becomes the result.
                int remindId = action.getIntArg(1);
                ReminderService reminderService = LCBusiness.getService(ReminderService.class);
                boolean result ;
                try {
                    LogUtil.e("28140","reminder_controller_deleteReminderEvent");
                    result = reminderService.deleteReminderEvent(deviceId,remindId);
                    action.setResult(result);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }

                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_MODIFY_REMINDER.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {

                // Modify uses the add layout with the reminder id inserted at index 1, so the name
                // and date move to indexes 2 and 3.
                String deviceId = action.getStringArg(0);
                int remindId = action.getIntArg(1);
                String eventName = action.getStringArg(2);
                String originDateStr = action.getStringArg(3);
                Date date = strToDate(originDateStr);
                ReminderService reminderService = LCBusiness.getService(ReminderService.class);
                ReminderResponse result ;
                try {
                    LogUtil.e("28140","reminder_controller_handle_modifyReminderEvent");
                    result = reminderService.modifyReminderEvent(deviceId,remindId,eventName,
                            new SimpleDateFormat("yyyyMMdd").format(date)
                            ,"",new SimpleDateFormat("HH:mm:ss").format(date));
                    action.setResult(result);
                } catch (BusinessException be) {
                    action.setErrorCode(be.errorCode);
                }
                return true;
            }
        });
    }

    private String dateToPeriod(Date date) {
        String period = "";
        if (null == date) {
            return period;
        }

        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        int hour = cd.get(Calendar.HOUR_OF_DAY);
        if (hour < 8 || hour > 18) {
            period = "晚上";
        } else if (hour > 8 && hour < 12) {
            period = "上午";
        } else {
            period = "下午";
        }
        return period;
    }

    /**
     * Returns the parsed Date only when the string is non-null and matches a four-digit year and
     * two-digit month, day, hour and minute, separated by '-', a space and ':'. Anything else,
     * such as "10:5" in the time part, yields new Date() at call time.
     */
    private Date strToDate(String timeStr) {
        try {
            String regexStr = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";
            // The regex check runs before parsing, so a string in the wrong layout never reaches
            // SimpleDateFormat.
            if (null != timeStr && timeStr.matches(regexStr)) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ParsePosition pos = new ParsePosition(0);
                return sf.parse(timeStr, pos);
            }
        } catch (Exception e) {
                // Any exception during the check or the parse is printed and then treated like a
                // mismatch, falling through to the current time.
                e.printStackTrace();
        }
        return new Date();
    }

}
