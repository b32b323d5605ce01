/*
 * Routes timeline-related Actions to service calls. The constructor registers eleven handlers with
 * BusinessController, and each handler claims an Action by comparing its name with one of the
 * constants below. Each handler reads positional arguments from the Action, with the baby id
 * always at index 0, and calls TimelineService, PlatformService or TimelineUploadManagerService
 * through LCBusiness.getService. Except for the import handler, each then writes the outcome back
 * onto the same Action, either as a result or as an error code. The handlers keep no state of
 * their own, so everything a caller needs travels in and out through the Action object.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Pair;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.EditTimelineTextRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.GetPhotoRequest;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.ImportTimelineCommitInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.request.TimelineUploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BestPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelinePageResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TimelineResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;

public class TimelineController extends BusinessController {
    /**
     * Action names are matched with String.equals, so the exact characters of each value, spaces
     * included, must be used. Callers should pass these constants instead of retyping the text.
     */
    public static final String ACTION_GET_DATA_FROM_CACHE = "lorreno.action.timeline. ACTION_GET_DATA_FROM_CACHE";

    public static final String ACTION_REFRESH_BEST_PHOTO = "lorreno.action.timeline. ACTION_REFRESH_BEST_PHOTO ";

    public static final String ACTION_REFRESH_STRETCH_PHOTO = "lorreno.action.timeline. ACTION_REFRESH_STRETCH_PHOTO ";

    public static final String ACTION_REFRESH_TIMELINE = "lorreno.action.timeline. ACTION_REFRESH_TIMELINE ";

    public static final String ACTION_LOAD_FLOAT_DATA = "lorreno.action.timeline. ACTION_LOAD_FLOAT_DATA";

    public static final String ACTION_COMMIT_EIDT_TIMELINE = "lorreno.action.timeline. ACTION_COMMIT_EIDT_TIMELINE";

    public static final String ACTION_LOAD_MORE = "lorreno.action.timeline. ACTION_LOAD_MORE";
    public static final String ACTION_LOAD_ONE_DAY = "lorreno.action.timeline. ACTION_LOAD_ONE_DAY";
    /**
     * Matched exactly like the prefixed names above. It is handled by refreshOneDayHandler, which
     * makes the same service call as ACTION_LOAD_ONE_DAY.
     */
    public static final String ACTION_REFRESH_ONE_DAY = "action_refresh_one_Day";
    public static final String IMPORT_STRETCH_PHOTO_TO_TIMELINE = "import_stretch_photo_to_timeline";
    public static final String ACTION_CHECK_LOCAL_TIMELINE = "lorreno.action.timeline. ACTION_CHECK_LOCAL_TIMELINE";


    /**
     * The handler fields are initialized before this constructor body runs, so none of the
     * references passed to addActionHandler is null at registration time.
     */
    public TimelineController() {
        addActionHandler();
    }

    /**
     * Registers one handler per action constant. An action whose handler is missing from this list
     * is never claimed by this controller.
     */
    private void addActionHandler()
    {
        addActionHandler(getDataFromCacheHandler);

        addActionHandler(refreshBestPhotoHandler);

        addActionHandler(refreshStretchPhotoHandler);

        addActionHandler(refreshTimelineHandler);

        addActionHandler(loadFloatDataHandler);

        addActionHandler(commitEditTimelineHandler);

        addActionHandler(loadMoreHandler);

        addActionHandler(checkLocalHandler);

        addActionHandler(loadOneDayHandler);

        addActionHandler(refreshOneDayHandler);

        addActionHandler(importStretchPhotoToTimelineHandler);
    }

    /**
     * This is the only handler registered as a UIHandler. It reads the timeline page from cache
     * and has no try block, because the call it makes declares no BusinessException here.
     */
    private UIHandler getDataFromCacheHandler = new UIHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return action.getActionName().equals(ACTION_GET_DATA_FROM_CACHE);
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);

            TimelineService service = LCBusiness.getService(TimelineService.class);

            // The cached page is set as the result as-is, so whatever the cache returns for this
            // baby, including null, reaches the caller unchanged.
            TimelinePageResponse data = service.getTimelinePageFromCache(babyId);

            action.setResult(data);

            return true;
        }
    };

    /**
     * Fetches the best photo for the baby given at index 0. On BusinessException, the result stays
     * unset and the exception's code is copied to the Action instead.
     */
    private IOHandler refreshBestPhotoHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_REFRESH_BEST_PHOTO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);

            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                BestPhotoResponse data = service.getBestPhoto(babyId);

                action.setResult(data);

            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                // The handler still returns true after a failure, so callers must check the error
                // code on the Action to tell success from failure.
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Follows the same pattern as the best-photo handler, but the result type is StretchPhotoInfo
     * from getStretchPhoto.
     */
    private IOHandler refreshStretchPhotoHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_REFRESH_STRETCH_PHOTO.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);

            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                StretchPhotoInfo data = service.getStretchPhoto(babyId);

                action.setResult(data);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Reloads the full timeline list for the baby. On BusinessException, the Action carries the
     * error code and no result.
     */
    private IOHandler refreshTimelineHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_REFRESH_TIMELINE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);

            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                ArrayList<TimelineResponse> data = service.getTimeline(babyId);

                action.setResult(data);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Expects three arguments: baby id (long, index 0), start time (int, index 1) and end time
     * (int, index 2).
     */
    private IOHandler loadFloatDataHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return action.getActionName().equals(ACTION_LOAD_FLOAT_DATA);
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            int startTime = action.getIntArg(1);
            int endTime = action.getIntArg(2);

            // Only the baby id and the time window come from the Action. Every other constructor
            // argument is fixed, so each float-data request uses the same ordering ("desc") and
            // the same numeric settings.
            GetPhotoRequest request = new GetPhotoRequest(babyId, null, startTime, endTime, -1, 0L, 15, "desc");

            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                StretchPhotoInfo data = service.getTimelineFloatPhoto(request);
                action.setResult(data);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Expects the baby id (index 0), a date string (index 1) and the new text (index 2), and packs
     * them into an EditTimelineTextRequest.
     */
    private IOHandler commitEditTimelineHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return action.getActionName().equals(ACTION_COMMIT_EIDT_TIMELINE);
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            String date = action.getStringArg(1);
            String text = action.getStringArg(2);

            EditTimelineTextRequest request = new EditTimelineTextRequest(babyId, date, text);

            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                boolean success = service.editTimelineText(request);
                // A false return without an exception is reported as error code -1. An exception
                // instead reports the service's own code, so callers can tell the two failures
                // apart.
                if (success)
                {
                    // The result echoes the submitted date and text as a Pair, which lets the
                    // caller update the entry for that date without another fetch.
                    action.setResult(new Pair<String, String>(date, text));
                }
                else
                {
                    action.setErrorCode(-1);
                }
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Pages the timeline: index 1 carries the date description of the last loaded entry, and
     * getMoreTimeline uses it to fetch the following items.
     */
    private IOHandler loadMoreHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_LOAD_MORE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            String lastDateDesc = action.getStringArg(1);

            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                ArrayList<TimelineResponse> data = service.getMoreTimeline(babyId, lastDateDesc);

                action.setResult(data);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Loads the timeline entries for a single day named by the date string at index 1.
     */
    private IOHandler loadOneDayHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_LOAD_ONE_DAY.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            String currentDateDesc = action.getStringArg(1);
            LogUtil.d("50339", " handle ACTION_LOAD_ONE_DAY babyId : " + babyId + " currentDate : " + currentDateDesc);
            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                // ACTION_LOAD_ONE_DAY and ACTION_REFRESH_ONE_DAY reach this same service call with
                // the same arguments. They differ only in the action name the caller listens for.
                ArrayList<TimelineResponse> data = service.getTimelineOfCurrentDay(babyId, currentDateDesc);

                action.setResult(data);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * This handler mirrors loadOneDayHandler line for line, so a change to one day's loading logic
     * has to be made in both places.
     */
    private IOHandler refreshOneDayHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_REFRESH_ONE_DAY.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            String currentDateDesc = action.getStringArg(1);
            LogUtil.d("50339", " handle ACTION_REFRESH_ONE_DAY babyId : " + babyId + " currentDate : " + currentDateDesc);
            TimelineService service = LCBusiness.getService(TimelineService.class);

            try
            {
                ArrayList<TimelineResponse> data = service.getTimelineOfCurrentDay(babyId, currentDateDesc);

                action.setResult(data);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
                action.setErrorCode(e.errorCode);
            }

            return true;
        }
    };

    /**
     * Imports one stretch photo into the baby's timeline through PlatformService. Index 1 must
     * hold a StretchPhotoResponse, or the cast throws ClassCastException.
     */
    private IOHandler importStretchPhotoToTimelineHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return IMPORT_STRETCH_PHOTO_TO_TIMELINE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            StretchPhotoResponse stretchPhotoResponse = (StretchPhotoResponse) action.getArg(1);
            LogUtil.d("50339", " IMPORT_STRETCH_PHOTO_TO_TIMELINE babyId : " + babyId + " stretchPhotoResponse : " + stretchPhotoResponse);
            PlatformService service = LCBusiness.getService(PlatformService.class);
            // The source is always "cloudPhoto", and the device creation time is taken from the
            // photo's own timestamp instead of the current time.
            String source = "cloudPhoto";
            int deviceCreateTime = stretchPhotoResponse.getTimeStamp();
            ImportTimelineCommitInfo importTimelineCommitInfo = new ImportTimelineCommitInfo(stretchPhotoResponse.getPhotoId(), babyId, source, deviceCreateTime);
            try
            {
                // The boolean outcome is only logged. No result or error code is set on the
                // Action, so callers learn nothing from it beyond completion.
                boolean result = service.importCloudMediaToTimeline(importTimelineCommitInfo);
                LogUtil.d("50339", " IMPORT_STRETCH_PHOTO_TO_TIMELINE importSuccess : " + result + " stretchPhotoResponse : " + stretchPhotoResponse);
            }
            catch (BusinessException e)
            {
                // Failures are logged with the error code but are not copied to the Action, unlike
                // in the other IOHandlers.
                LogUtil.d("50339", " IMPORT_STRETCH_PHOTO_TO_TIMELINE " + " errorCode : " + e.errorCode + " stretchPhotoResponse : " + stretchPhotoResponse);
                e.printStackTrace();
            }

            return true;
        }
    };

    /**
     * Asks the upload manager which timeline uploads are in progress for the baby. The returned
     * list is set as the result without any try block or error code.
     */
    private IOHandler checkLocalHandler = new IOHandler()
    {
        @Override
        public boolean canHandle(Action action)
        {
            return ACTION_CHECK_LOCAL_TIMELINE.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action)
        {
            long babyId = action.getLongArg(0);
            TimelineUploadManagerService timelineUploadManagerService = LCBusiness.getService(TimelineUploadManagerService.class);
            ArrayList<TimelineUploadInfo> timelineUploadInfos = timelineUploadManagerService.checkIsUploadingByBabyId(babyId);
            action.setResult(timelineUploadInfos);
            return true;
        }
    };
}
