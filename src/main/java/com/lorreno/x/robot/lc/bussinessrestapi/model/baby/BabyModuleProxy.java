/*
 * Turns baby, family, video-message and device calls into handler messages. Most public methods
 * wrap one or a few calls on BabyModuleImpl, DeviceModuleImpl or CivilImpl in an anonymous
 * BaseRunnable built with the caller's BaseHandler, then post the outcome as an HMC_SUCCESS
 * message whose obj is the returned value. A BusinessException thrown inside doBusiness leaves
 * that method without posting success, and its handling rests with BaseRunnable. The lower group
 * reshapes results into UploadInfo, RecvVideoInfo and RobotInfo. In that group the file-based
 * sendVideoMessage runs token fetch, a blocking upload and the send in that order. getBabyById
 * alone is synchronous and reads BabyModuleCacheManager.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import org.json.JSONObject;
import okhttp3.Response;
import java.util.concurrent.CountDownLatch;
import java.io.IOException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.UpdownConstants;
import com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownutil.OkHttpClientManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.telberen.client.api.app.common.GetUploadToken;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecvVideoInfo;
import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyMemberInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.VideoMessageInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理类，对具体接口实现，发起异步或同步调用
 */
public class BabyModuleProxy {
    /**
     * Log tag for the LogUtil calls in this class, including the warning written when an upload
     * reply cannot be read.
     */
    private static final String TAG = "rest-BabyModuleProxy";

    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance touches
     * Instance, and class initialization makes that creation happen once even when several threads
     * call first at the same time.
     */
    private static class Instance {
        static BabyModuleProxy instance = new BabyModuleProxy();
    }

    public static BabyModuleProxy getInstance() {
        return Instance.instance;
    }

    /**
     * 机器人台账——添加宝贝
     * @param babyInfo
     * @param mBaseHandler
     */
    public void asyncAddBaby(final BabyInfo babyInfo, final BaseHandler mBaseHandler) {
        LogUtil.d(TAG, "[asyncAddBaby]");
        // No start or run call follows this construction, here or in the other methods, so
        // whatever runs doBusiness is set up by BaseRunnable itself.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                BabyInfo retBabyInfo = BabyModuleImpl.getInstance().addBaby(babyInfo);
                // The posted obj is the BabyInfo returned by addBaby, not the babyInfo passed in,
                // so the receiver gets whatever addBaby filled in or created.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, retBabyInfo).sendToTarget();
            }
        };
    }

    /**
     * 机器人台账——添加宝贝
     * @param babyInfo
     * @param photoBase64
     * @param mBaseHandler
     */
    public void asyncAddBaby(final BabyInfo babyInfo, final String photoBase64, final BaseHandler mBaseHandler) {
        LogUtil.d(TAG, "[asyncAddBaby]");
        // Same flow as the one-argument overload, with the Base64 photo handed on to the
        // two-argument addBaby.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                BabyInfo retBabyInfo = BabyModuleImpl.getInstance().addBaby(babyInfo, photoBase64);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, retBabyInfo).sendToTarget();
            }
        };
    }

    /**
     * 机器人台账——修改宝贝
     * @param babyInfo
     * @param mBaseHandler
     */
    public void asyncModifyBaby(final BabyInfo babyInfo, final BaseHandler mBaseHandler) {
        LogUtil.d(TAG, "[asyncModifyBaby]");
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = BabyModuleImpl.getInstance().modifyBaby(babyInfo);
                // obj is a boxed Boolean, and false still arrives as HMC_SUCCESS, so receivers
                // must check the value rather than rely on the message code.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 机器人台账——修改宝贝
     * @param babyInfo
     * @param mBaseHandler
     */
    public void asyncModifyBaby(final BabyInfo babyInfo, final String photoBase64, final BaseHandler mBaseHandler) {
        LogUtil.d(TAG, "[asyncModifyBaby]");
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result;
                // TextUtils.isEmpty is true for both null and "", so a missing photo falls back to
                // the plain modifyBaby. For example, photoBase64 = "" calls modifyBaby(babyInfo)
                // and never passes the empty string on.
                if (TextUtils.isEmpty(photoBase64)) {
                    result = BabyModuleImpl.getInstance().modifyBaby(babyInfo);
                } else {
                    result = BabyModuleImpl.getInstance().modifyBaby(babyInfo, photoBase64);
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 机器台账——删除宝贝
     * @param babyId
     * @param mBaseHandler
     */
    public void asyncDeleteBaby(final long babyId, final BaseHandler mBaseHandler) {
        LogUtil.d(TAG, "[asyncDeleteBaby] babyId:" + babyId);
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // As with modify, the Boolean result is posted as HMC_SUCCESS whether it is true
                // or false.
                boolean result = BabyModuleImpl.getInstance().deleteBaby(babyId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 机器台账——获取宝贝列表
     * @param mBaseHandler
     */
    public void getBabyList(final BaseHandler mBaseHandler) {
        LogUtil.d(TAG, "[getBabyList] by async");
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The true argument is fixed, so callers of this method cannot choose the other
                // mode of BabyModuleImpl.getBabyList.
                List<BabyInfo> babyInfos = BabyModuleImpl.getInstance().getBabyList(true);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, babyInfos).sendToTarget();
            }
        };
    }

    /**
     * 删除宝贝
     * @param babyId
     * @param roleId
     * @param mBaseHandler
     */
    public void deleteFollowedBaby(final long babyId, final int roleId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Unlike asyncDeleteBaby, this logs nothing and passes roleId along with babyId.
                boolean result = BabyModuleImpl.getInstance().deleteFollowedBaby(babyId, roleId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 根据视频消息id查询视频消息详情
     * @param robotId
     * @param videoMsgId
     * @param mBaseHandler
     */
    public void getVideoMessageById(final String robotId, final long videoMsgId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                VideoMessageInfo videoMessageInfo = BabyModuleImpl.getInstance().getVideoMessageById(robotId, videoMsgId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, videoMessageInfo).sendToTarget();
            }
        };
    }

    /**
     * 刷新视频消息
     * @param robotId
     * @param ts
     * @param count
     * @param mBaseHandler
     */
    public void receiveVideoMessage(final String robotId, final int ts, final int count, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Arguments go in the order robotId, ts, count, while the older recvVideoMessage
                // takes count, ts, robotId; both end in this same receiveVideoMessage call.
                ArrayList<VideoMessageInfo> videoMessageInfos = BabyModuleImpl.getInstance().receiveVideoMessage(robotId, ts, count);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, videoMessageInfos).sendToTarget();
            }
        };
    }

    /**
     * 发送视频消息
     * @param csPath
     * @param robotId
     * @param compressedImgBase64
     * @param mBaseHandler
     */
    public void sendVideoMessage(final String csPath, final String robotId, final String compressedImgBase64, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // compressedImgBase64 is forwarded unchanged; the file-based sendVideoMessage
                // below calls the same method with "" in its place.
                VideoMessageInfo videoMessageInfo = BabyModuleImpl.getInstance().sendVideoMessage(csPath, robotId, compressedImgBase64);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, videoMessageInfo).sendToTarget();
            }
        };
    }

    /**
     * 标记视频消息
     * @param robotId
     * @param msgState
     * @param msgIds
     * @param mBaseHandler
     */
    public void markVideoMessage(final String robotId, final int msgState, final ArrayList<Long> msgIds, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The overload is chosen by the third argument's type: an ArrayList<Long> marks
                // several ids in one call, a Long marks one.
                boolean result = BabyModuleImpl.getInstance().markVideoMessage(robotId, msgState, msgIds);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 标记视频消息
     * @param robotId
     * @param msgState
     * @param videoMsgId
     * @param mBaseHandler
     */
    public void markVideoMessage(final String robotId, final int msgState, final Long videoMsgId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = BabyModuleImpl.getInstance().markVideoMessage(robotId, msgState, videoMsgId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 删除视频消息(单个)
     * @param robotId
     * @param videoMsgId
     * @param mBaseHandler
     */
    public void deleteVideoMessage(final String robotId, final long videoMsgId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Single-id delete; the Boolean result is posted whatever its value.
                boolean result = BabyModuleImpl.getInstance().deleteVideoMessage(robotId, videoMsgId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 获取宝贝信息
     * @param babyId
     * @return BabyInfo
     */
    public BabyInfo getBabyById(long babyId) {
        // Synchronous and without a handler: the value comes straight from BabyModuleCacheManager,
        // and no BaseRunnable is involved.
        return BabyModuleCacheManager.getInstance().getBabyById(babyId);
    }
    
    /**
     * 查看家庭成员
     * @param babyId
     * @param mBaseHandler
     */
    public void getFamily(final long babyId, final BaseHandler mBaseHandler) {
    	new BaseRunnable(mBaseHandler) {
			
			@Override
			public void doBusiness() throws BusinessException {
				// obj is the List<FamilyInfo> returned for babyId, posted as is.
				List<FamilyInfo> familyInfos = BabyModuleImpl.getInstance().getFamily(babyId);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, familyInfos).sendToTarget();
			}
		};
    }
    
    /**
     * 删除家庭成员
     * @param babyId
     * @param roleId
     * @param mBaseHandler
     */
    public void deleteFamilyMember(final long babyId, final int roleId, final BaseHandler mBaseHandler) {
    	new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				boolean result = BabyModuleImpl.getInstance().deleteFamilyMember(babyId, roleId);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
			}
		};
    }
    
    /**
     * 添加家庭成员
     * @param babyId
     * @param phoneNumber
     * @param roleId
     * @param relationship
     * @param mBaseHandler
     */
    public void addFamilyMember(final long babyId, final String phoneNumber, final int roleId, final String relationship, final BaseHandler mBaseHandler) {
    	new BaseRunnable(mBaseHandler) {
			
			@Override
			public void doBusiness() throws BusinessException {
				boolean result = BabyModuleImpl.getInstance().addFamilyMember(babyId, phoneNumber, roleId, relationship);
				// Only a true result posts a message, and that message carries no obj. A false
				// result returns without posting, so the handler hears nothing for it.
				if (result) {
					mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
				}
			}
		};
    }

    /**
     * 查看家庭成员
     * @param babyId
     * @param roleId
     * @param mBaseHandler
     */
    public void getFamilyMember(final long babyId, final int roleId, final BaseHandler mBaseHandler) {
    	new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				FamilyMemberInfo infos = BabyModuleImpl.getInstance().getFamilyMember(babyId, roleId);
				mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, infos).sendToTarget();
			}
		};
    }
    /**
     * 设置亲情功能
     * @param babyId
     * @param roleId
     * @param devices
     * @param mBaseHandler
     */
    public void setFamilyFunction(final long babyId, final int roleId, final List<DeviceInfo> devices, final BaseHandler mBaseHandler) {
    	new BaseRunnable(mBaseHandler) {
			@Override
			public void doBusiness() throws BusinessException {
				boolean result = BabyModuleImpl.getInstance().setFamilyFunction(babyId, roleId, devices);
				// Same pattern as addFamilyMember: a success message without obj on true, no
				// message on false.
				if (result) {
					mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS).sendToTarget();
				}
			}
		};
    }
    

    //================ calls in the form the older screens use ================

    /**
     * 异步获取上传token, as UploadInfo (token and address).
     */
    public void getUploadToken(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Only the data part of CivilImpl's response is read, and its two fields are
                // copied into UploadInfo. CommonModuleProxy.getUploadToken returns the same pair
                // as UploadTokenInfo.
                GetUploadToken.ResponseData token = CivilImpl.getInstance().getUploadToken().data;
                UploadInfo uploadInfo = new UploadInfo();
                uploadInfo.uploadToken = token.uploadToken;
                uploadInfo.uploadUrl = token.uploadUrl;
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, uploadInfo).sendToTarget();
            }
        };
    }

    /**
     * 获取实时视频地址 (rtsp url as String); stream 0 is the HD one.
     */
    public void getRealtimeVideo(final int streamId, final long babyId, final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The url is posted as a plain String obj; streamId, babyId and deviceId reach
                // DeviceModuleImpl unchanged.
                String url = DeviceModuleImpl.getInstance().getRealtimeVideo(streamId, babyId, deviceId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, url).sendToTarget();
            }
        };
    }

    /**
     * 收取视频留言: up to count messages of the robot around ts (seconds), as a list of
     * RecvVideoInfo.
     */
    public void recvVideoMessage(final int count, final int ts, final String robotId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Each VideoMessageInfo is copied into a RecvVideoInfo in the constructor order
                // msgId, url, from, coverUrl, ts, status. An empty list from the server yields an
                // empty list, still posted as success.
                ArrayList<VideoMessageInfo> infos = BabyModuleImpl.getInstance().receiveVideoMessage(robotId, ts, count);
                ArrayList<RecvVideoInfo> result = new ArrayList<>();
                for (VideoMessageInfo info : infos) {
                    result.add(new RecvVideoInfo(info.getMsgId(), info.getUrl(), info.getFrom(), info.getCoverUrl(), info.getTs(), info.getStatus()));
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 标记视频留言已读 (read flag 1).
     */
    public void markVideoMessage(final String robotId, final long videoMsgId, final BaseHandler mBaseHandler) {
        // Delegates with msgState 1 and boxes the id with Long.valueOf, so the Long overload is
        // chosen rather than the ArrayList one; the BaseRunnable inside that overload does the
        // posting.
        markVideoMessage(robotId, 1, Long.valueOf(videoMsgId), mBaseHandler);
    }

    /**
     * 发送视频留言 from a local file: the file is uploaded with a fresh upload token first, then
     * sent with an empty cover. The result is a RecvVideoInfo with the new id and the local path.
     */
    public void sendVideoMessage(final String filePath, final String robotId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Only uploadUrl is taken from the fresh token response, and the upload goes there
                // before anything is sent.
                String uploadUrl = CivilImpl.getInstance().getUploadToken().data.uploadUrl;
                // Blocks this thread until the upload callback fires. An upload with no returned
                // path throws BusinessException here, so sendVideoMessage is never reached after a
                // failed upload.
                String csPath = uploadFile(uploadUrl, filePath);
                // The cover argument is "", the counterpart of compressedImgBase64 in the
                // three-argument overload.
                VideoMessageInfo info = BabyModuleImpl.getInstance().sendVideoMessage(csPath, robotId, "");
                // The result is built locally rather than fetched: from is "", status is 1 and ts
                // is the device clock in seconds. For example, 123456789 ms gives ts 123456.
                RecvVideoInfo recvVideoInfo = new RecvVideoInfo(info.getMsgId(), info.getUrl(), "", info.getCoverUrl(),
                        (int) (System.currentTimeMillis() / 1000), 1);
                // filePath records the local path on the result, alongside the url the server
                // returned.
                recvVideoInfo.filePath = filePath;
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, recvVideoInfo).sendToTarget();
            }
        };
    }

    /**
     * Uploads a file and waits for the server path of it ("filePath" in the reply).
     */
    private String uploadFile(String url, String filePath) throws BusinessException {
        // A one-count latch turns the asynchronous upload into a blocking call. Both callbacks
        // count down, so await returns after either success or error.
        final CountDownLatch latch = new CountDownLatch(1);
        // The one-element array lets the callback, which can only capture effectively final
        // locals, hand the path back to this method.
        final String[] serverPath = new String[1];
        OkHttpClientManager.getInstance().uploadFileAysn(url, filePath, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(IOException e) {
                // On error serverPath[0] stays null, which the check after await turns into a
                // BusinessException.
                latch.countDown();
            }

            @Override
            public void onComplete(String path, Response response) {
                try {
                    if (response.body() != null) {
                        // The reply body is parsed as JSON and the path is read under
                        // UpdownConstants.KEY_FILE_PATH. optString with a null fallback leaves
                        // serverPath[0] null when the key is absent.
                        serverPath[0] = new JSONObject(response.body().string()).optString(UpdownConstants.KEY_FILE_PATH, null);
                    }
                } catch (Exception e) {
                    // A body that cannot be read is logged, not rethrown, so the latch is still
                    // released below.
                    LogUtil.w(TAG, "upload reply unreadable " + e);
                }
                // Counting down outside the try releases the waiting thread even when reading the
                // body failed.
                latch.countDown();
            }
        });
        try {
            // Waits without a timeout, so this thread stays blocked until one of the two callbacks
            // runs.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. If no callback has run yet, serverPath[0] is still null
            // and the check below throws.
            Thread.currentThread().interrupt();
        }
        // isEmpty covers both null (error, or key missing) and an empty string, so a reply whose
        // path value is "" also fails.
        if (TextUtils.isEmpty(serverPath[0])) {
            throw new BusinessException("upload of " + filePath + " failed");
        }
        return serverPath[0];
    }

    /**
     * 绑定设备 without a device code.
     */
    public void bindRobto(final long babyId, final String deviceId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // "" fills bindDevice's middle slot between babyId and deviceId; the Boolean
                // result is posted whatever its value.
                boolean result = DeviceModuleImpl.getInstance().bindDevice(babyId, "", deviceId);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 刷新并获取所有机器人, as RobotInfo list.
     */
    public void getAllRobotList(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Called only for its effect; its return is not used. The list is then read
                // through DeviceModuleProxy rather than DeviceModuleImpl.
                DeviceModuleImpl.getInstance().refreshAllRobotList(false);
                ArrayList<RobotInfo> robotInfos = new ArrayList<>();
                for (DeviceInfo deviceInfo : DeviceModuleProxy.getInstance().getAllDeviceList()) {
                    // Fields are copied one by one, chatId through its setter. getRobotList below
                    // uses the RobotInfo(DeviceInfo) constructor instead, so a change to one
                    // mapping does not reach the other.
                    RobotInfo robotInfo = new RobotInfo();
                    robotInfo.babyId = deviceInfo.getBabyId();
                    robotInfo.deviceId = deviceInfo.getDeviceId();
                    robotInfo.deviceType = deviceInfo.getDeviceType();
                    robotInfo.converUrl = deviceInfo.getCoverUrl();
                    robotInfo.state = deviceInfo.getState();
                    robotInfo.setChatId(deviceInfo.getChatId());
                    robotInfos.add(robotInfo);
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, robotInfos).sendToTarget();
            }
        };
    }

    /**
     * 获取宝贝下的机器人, as RobotInfo list.
     */
    public void getRobotList(final long babyId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                ArrayList<RobotInfo> robotInfos = new ArrayList<>();
                // Reads the devices of one babyId straight from DeviceModuleImpl, without the
                // refresh step that getAllRobotList performs.
                for (DeviceInfo deviceInfo : DeviceModuleImpl.getInstance().getDeviceList(babyId)) {
                    robotInfos.add(new RobotInfo(deviceInfo));
                }
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, robotInfos).sendToTarget();
            }
        };
    }
}
