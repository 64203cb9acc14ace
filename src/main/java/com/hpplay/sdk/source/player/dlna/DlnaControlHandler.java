/*
 * Runs DLNA playback commands for one target device on the handler's looper thread. Callers post
 * MSG_* messages, and handleMessage routes each one to a private method that calls DlnaController
 * with the stored device. Results are pushed to the DlnaEventListener as a numeric event code plus
 * a payload. The device, sender name and listener are set through setters before messages arrive;
 * with a null device most commands log and return without an event. play stores the
 * LelinkPlayerInfo, whose start position later drives a one-time seek from queryPositionInfo, and
 * resets the retry counter used by queryMediaDuration. Static helpers convert between H:M:S text
 * and seconds.
 */
package com.hpplay.sdk.source.player.dlna;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.cybergarage.upnp.Device;
import com.hpplay.cybergarage.upnp.event.EventListener;
import com.hpplay.cybergarage.xml.XML;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.log.Logger;
import com.hpplay.sdk.source.protocol.DidlBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

public class DlnaControlHandler extends Handler {
    /**
     * handleMessage switches on these values.
     */
    public static final int MSG_GET_DURATION = 9;
    public static final int MSG_GET_POSITION = 8;
    public static final int MSG_GET_TRANSPORT_STATE = 11;
    public static final int MSG_INIT = 1;
    public static final int MSG_NOTIFY_EVENT = 12;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_PLAY = 2;
    public static final int MSG_RESUME = 5;
    public static final int MSG_SEEK = 7;
    public static final int MSG_SET_VOLUME = 10;
    public static final int MSG_STOP = 6;
    private static final String TAG = "DLNAControlHandler";
    /**
     * A duration reply equal to this text counts as a failed read in queryMediaDuration and
     * triggers a retry.
     */
    private static final String UNSUPPORTED_VALUE = "NOT_IMPLEMENTED";
    private DlnaController controller;
    private Device device;
    /**
     * Receives onEvent(code, payload): 1 play result, 2 pause, 3 resume, 4 stop, 5 seek, 6
     * position map, 7 duration in seconds, 8 current volume, 9 mute string, 10 max volume, 11
     * transport state, 12 volume set or -1, 13 image play result, 14 the raw notify Message.
     */
    private DlnaEventListener eventListener;
    /**
     * Duration in whole seconds from the last queryMediaDuration; 0 when the reply could not be
     * parsed.
     */
    private int mediaDuration;
    /**
     * Set by each play; queryPositionInfo nulls it after scheduling the start-position seek, so
     * setStartPosition and getPlayerType then find no info.
     */
    private LelinkPlayerInfo playerInfo;
    /**
     * Counts duration retries and is reset only by play, so at most three retries run per play,
     * across all MSG_GET_DURATION messages.
     */
    private int retryCount;
    private String senderName;

    /**
     * Creates the controller here with the session UID, so registerListener, isDeviceAvailable and
     * release work right after construction.
     */
    public DlnaControlHandler(Context context, Looper looper) {
        super(looper);
        if (this.controller == null) {
            this.controller = new DlnaControllerImpl(Session.getInstance().getUID());
        }
    }

    public void setSenderName(String str) {
        this.senderName = str;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setEventListener(DlnaEventListener dlnaEventListener) {
        this.eventListener = dlnaEventListener;
    }

    public void registerListener(EventListener eventListener) {
        if (this.controller != null) {
            this.controller.addEventListener(eventListener);
        }
    }

    public void unregisterListener(EventListener eventListener) {
        if (this.controller != null) {
            this.controller.removeEventListener(eventListener);
        }
    }

    public boolean isDeviceAvailable(Device device) {
        if (this.controller != null) {
            return this.controller.isDeviceAvailable(device);
        }
        return false;
    }

    public void release() {
        if (this.controller != null) {
            this.controller.release();
        }
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_INIT:
                initDevice(this.device);
                break;
            case MSG_PLAY:
                play(this.device, (LelinkPlayerInfo) message.obj);
                break;
            case MSG_PAUSE:
                pause(this.device);
                break;
            case MSG_RESUME:
                resume(this.device);
                break;
            case MSG_STOP:
                stop(this.device);
                break;
            case MSG_SEEK:
                // arg1 carries the target in milliseconds and is widened to long for seek.
                seek(this.device, message.arg1);
                break;
            case MSG_GET_POSITION:
                Logger.e(TAG, "---- start get positionn ---");
                queryPositionInfo(this.device);
                break;
            case MSG_GET_DURATION:
                queryMediaDuration(this.device);
                break;
            case MSG_SET_VOLUME:
                try {
                    // message.obj is read through toString, so an Integer or a numeric String both
                    // work; a null or non-numeric obj throws, is logged here and sends no event
                    // 12.
                    setVoice(this.device, Integer.valueOf(message.obj.toString()).intValue());
                    break;
                } catch (Exception e) {
                    Logger.w(TAG, e);
                    break;
                }
            case MSG_GET_TRANSPORT_STATE:
                queryTransportState(this.device);
                break;
            case MSG_NOTIFY_EVENT:
                DlnaEventListener dlnaEventListener = this.eventListener;
                if (dlnaEventListener != null) {
                    // The whole Message is forwarded as the payload of event 14.
                    dlnaEventListener.onEvent(14, message);
                    break;
                }
                break;
        }
        super.handleMessage(message);
    }

    /**
     * Has an effect only while playerInfo is set, that is after a play and before
     * queryPositionInfo schedules the start seek.
     */
    public void setStartPosition(int startPosition) {
        LelinkPlayerInfo lelinkPlayerInfo = this.playerInfo;
        if (lelinkPlayerInfo != null) {
            lelinkPlayerInfo.setStartPosition(startPosition);
        }
    }

    /**
     * Queries max volume, then current volume, then mute; each step sends its own event, so with a
     * device set the listener sees 10, then 8, then 9.
     */
    private void initDevice(Device device) {
        getMaxVolume(device);
        updateVoice(device);
        queryMute(device);
    }

    private void queryMute(Device device) {
        if (device == null) {
            Logger.i(TAG, "getMute device is null");
            return;
        }
        // A null reply is still forwarded as event 9, so the listener has to treat null as a
        // failed read.
        String mute = this.controller.getMute(device);
        if (mute == null) {
            Logger.d(TAG, "get mute failed...");
        } else {
            Logger.d(TAG, "get mute success");
        }
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(9, mute);
        }
    }

    public int getPlayerType() {
        LelinkPlayerInfo lelinkPlayerInfo = this.playerInfo;
        if (lelinkPlayerInfo != null) {
            return lelinkPlayerInfo.getType();
        }
        // Returns 0 when no play has stored player info, or after the start seek cleared it.
        return 0;
    }

    /**
     * Public and not synchronized. Returns -1 for a null device and 100 when the device reports
     * zero or less; event 10 carries the same value in both cases.
     */
    public int getMaxVolume(Device device) {
        int i = -1;
        if (device != null) {
            i = this.controller.getMaxVolume(device);
            if (i <= 0) {
                Logger.e(TAG, "get Max Volumn Value failed..");
                i = 100;
            }
        } else {
            Logger.i(TAG, "getMaxVolumn Device is null");
        }
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(10, Integer.valueOf(i));
        }
        return i;
    }

    private synchronized boolean play(Device device, LelinkPlayerInfo lelinkPlayerInfo) {
        // The info is stored and the retry count reset before the device check, so even a play
        // that fails here replaces the previous info.
        this.playerInfo = lelinkPlayerInfo;
        this.retryCount = 0;
        if (device == null) {
            Logger.i(TAG, "play device is null");
            return false;
        }
        if (lelinkPlayerInfo != null && !TextUtils.isEmpty(lelinkPlayerInfo.getUrl())) {
            // Types other than 101, 102 and 103 keep this "0" as their metadata.
            String metaData = "0";
            // Exactly one trailing ampersand is cut from the stored URL: "a.mp4?x=1&" becomes
            // "a.mp4?x=1".
            if (lelinkPlayerInfo.getUrl().endsWith("&")) {
                lelinkPlayerInfo.setUrl(lelinkPlayerInfo.getUrl().substring(0, lelinkPlayerInfo.getUrl().length() - 1));
            }
            String title = "DLNA-Video";
            if (lelinkPlayerInfo.getMediaAsset() != null && !TextUtils.isEmpty(lelinkPlayerInfo.getMediaAsset().getName())) {
                title = decodeName(lelinkPlayerInfo.getMediaAsset().getName());
            }
            // The trimmed copy feeds the metadata, while controller.play below receives the
            // untrimmed getUrl().
            String url = lelinkPlayerInfo.getUrl().trim();
            if (lelinkPlayerInfo.getType() == 102) {
                // Video metadata escapes the URL for XML because it is embedded inside the DIDL
                // document.
                metaData = new DidlBuilder().setPushUri(Session.getInstance().getPushUri()).setName(title).setTitle(title).setSenderName(this.senderName).setItemId("1").setParentId("0").setUpnpClass("object.item.videoItem").setProtocolInfo("\"http-get:*:video/mp4:*;DLNA.ORG_OP=01;\" ").setResourceUrl(XML.escapeXMLChars(url)).asVideo().build(false);
            } else if (lelinkPlayerInfo.getType() == 103) {
                int size = 0;
                try {
                    // The file path is used only when no content Uri is set. Size stays 0 when
                    // neither source exists or reading fails, and a stream's size comes from
                    // available().
                    if (!TextUtils.isEmpty(lelinkPlayerInfo.getLocalPath()) && lelinkPlayerInfo.getLoaclUri() == null) {
                        size = (int) new File(lelinkPlayerInfo.getLocalPath()).length();
                    } else if (lelinkPlayerInfo.getLoaclUri() != null) {
                        try (InputStream in = HapplayUtils.getApplication().getContentResolver().openInputStream(lelinkPlayerInfo.getLoaclUri())) {
                            size = in.available();
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, e);
                }
                // Image metadata passes the URL without XML escaping.
                metaData = new DidlBuilder().setPushUri(Session.getInstance().getPushUri()).setSenderName(this.senderName).setResourceUrl(url).setSize(size).asImage().build(false);
            } else if (lelinkPlayerInfo.getType() == 101) {
                String audioTitle = "DLNA-Audio";
                // These defaults stay when the media asset is missing or its fields are empty.
                String artist = "unkown";
                String albumArtUri = "";
                if (lelinkPlayerInfo.getMediaAsset() != null) {
                    if (!TextUtils.isEmpty(lelinkPlayerInfo.getMediaAsset().getName())) {
                        audioTitle = decodeName(lelinkPlayerInfo.getMediaAsset().getName());
                    }
                    if (!TextUtils.isEmpty(lelinkPlayerInfo.getMediaAsset().getActor())) {
                        artist = decodeName(lelinkPlayerInfo.getMediaAsset().getActor());
                    }
                    if (!TextUtils.isEmpty(lelinkPlayerInfo.getMediaAsset().getAlbumArtURI())) {
                        albumArtUri = lelinkPlayerInfo.getMediaAsset().getAlbumArtURI();
                    }
                }
                metaData = new DidlBuilder().setPushUri(Session.getInstance().getPushUri()).setTitle(audioTitle).setArtist(artist).setAlbumArtUri(albumArtUri).setSenderName(this.senderName).setResourceUrl(XML.escapeXMLChars(url)).asAudio().build(false);
            }
            Logger.e(TAG, "metaData---> " + metaData);
            boolean success = this.controller.play(device, lelinkPlayerInfo.getUrl(), metaData);
            if (success) {
                Logger.e(TAG, "play success");
            } else {
                Logger.e(TAG, "play failed");
                if (lelinkPlayerInfo.getType() == 102) {
                    // Retry with default titles and an unescaped resource url
                    success = this.controller.play(device, lelinkPlayerInfo.getUrl(), new DidlBuilder().setPushUri(Session.getInstance().getPushUri()).setName("DLNA-Video").setTitle("DLNA-Video").setSenderName(this.senderName).setItemId("1").setParentId("0").setUpnpClass("object.item.videoItem").setProtocolInfo("\"http-get:*:video/mp4:*;DLNA.ORG_OP=01;\" ").setResourceUrl(url).asVideo().build(false));
                }
                Logger.e(TAG, "play agin " + success);
            }
            if (this.eventListener != null) {
                // Image pushes report as event 13, every other type as event 1.
                if (lelinkPlayerInfo.getType() != 103) {
                    this.eventListener.onEvent(1, Boolean.valueOf(success));
                } else if (lelinkPlayerInfo.getType() == 103) {
                    this.eventListener.onEvent(13, Boolean.valueOf(success));
                }
            }
            return success;
        }
        // A null player info or an empty URL returns false without sending any event.
        return false;
    }

    /**
     * A name that is not valid URL encoding, such as "100%" or "50% off", is used as it is.
     */
    private static String decodeName(String name) {
        try {
            return URLDecoder.decode(name);
        } catch (IllegalArgumentException e) {
            return name;
        }
    }

    private synchronized boolean pause(Device device) {
        boolean isSucess;
        if (device == null) {
            Logger.i(TAG, "pause device is null");
            return false;
        }
        isSucess = this.controller.pause(device);
        Logger.e(TAG, "pause isSucess-->" + isSucess);
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            // Events 2, 3 and 4 carry the controller's boolean result for pause, resume and stop
            // respectively.
            dlnaEventListener.onEvent(2, Boolean.valueOf(isSucess));
        }
        return isSucess;
    }

    private synchronized boolean resume(Device device) {
        boolean success;
        if (device == null) {
            Logger.i(TAG, "resume device is null");
            return false;
        }
        success = this.controller.resume(device);
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(3, Boolean.valueOf(success));
        }
        return success;
    }

    private synchronized boolean stop(Device device) {
        boolean success;
        if (device == null) {
            Logger.i(TAG, "stop device is null");
            return false;
        }
        success = this.controller.stop(device);
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(4, Boolean.valueOf(success));
        }
        return success;
    }

    /**
     * Public and not synchronized; event 8 is sent even when the read fails, carrying -1, before
     * the false return reports the failure.
     */
    public boolean updateVoice(Device device) {
        if (device == null) {
            Logger.i(TAG, "updateVoice device is null");
            return false;
        }
        int volume = this.controller.getVolume(device);
        Logger.e(TAG, "currentVoice-->" + volume);
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(8, Integer.valueOf(volume));
        }
        if (volume == -1) {
            Logger.d(TAG, "get current voice failed");
            return false;
        }
        Logger.d(TAG, "get current voice success");
        return true;
    }

    private synchronized void queryPositionInfo(Device device) {
        if (device == null) {
            Logger.e(TAG, "getPositionInfo device is null");
            return;
        }
        try {
            HashMap positionInfo = this.controller.getPositionInfo(device);
            if (this.eventListener != null && positionInfo != null) {
                Logger.e(TAG, "Get position info and the value is " + positionInfo.size());
                // A seek is scheduled only for a reply with a positive duration; a missing
                // "duration" entry unboxes null, throws, and is caught below.
                if (this.playerInfo != null && this.playerInfo.getStartPosition() > 0 && (Long) positionInfo.get("duration") > 0L) {
                    Message obtain = Message.obtain();
                    obtain.what = MSG_SEEK;
                    // Start seconds are converted to milliseconds for MSG_SEEK, so 30 becomes
                    // 30000.
                    obtain.arg1 = this.playerInfo.getStartPosition() * 1000;
                    // sendMessage queues the seek on this handler, so it runs after this query
                    // returns; nulling playerInfo next keeps it from being queued twice.
                    sendMessage(obtain);
                    Logger.e(TAG, "start seek to startPosition : " + this.playerInfo.getStartPosition());
                    this.playerInfo = null;
                }
                // The position map goes out as event 6 whether or not a seek was scheduled.
                this.eventListener.onEvent(6, positionInfo);
            } else {
                // With no position reply the seek is still queued. The start position is zeroed
                // instead of nulling playerInfo, so a later query does not repeat it, and no event
                // 6 is sent.
                if (positionInfo == null && this.playerInfo != null && this.playerInfo.getStartPosition() > 0) {
                    Logger.e(TAG, "-- send seek to startPosition msg --");
                    Message obtain2 = Message.obtain();
                    obtain2.what = MSG_SEEK;
                    obtain2.arg1 = this.playerInfo.getStartPosition() * 1000;
                    this.playerInfo.setStartPosition(0);
                    sendMessage(obtain2);
                    return;
                }
                Logger.e(TAG, "start seek to startPosition : " + (positionInfo == null) + "  " + (this.eventListener == null));
            }
        } catch (Exception e2) {
            Logger.w(TAG, e2);
        }
    }

    private synchronized void queryMediaDuration(Device device) {
        if (device == null) {
            Logger.i(TAG, "getMediaDuration device is null");
            return;
        }
        String duration = this.controller.getMediaDuration(device);
        // An empty or unparseable reply yields 0 here, which the check below treats as a failure.
        this.mediaDuration = parseTimeToSeconds(duration);
        Logger.d(TAG, "Get media duration and the value is " + this.mediaDuration);
        if (TextUtils.isEmpty(duration) || UNSUPPORTED_VALUE.equals(duration) || this.mediaDuration <= 0) {
            try {
                Logger.i(TAG, "Get media duration failed, retry later.Duration:" + duration + "intLength:" + this.mediaDuration);
                if (this.retryCount < 3) {
                    this.retryCount++;
                    // Retries at once, recursively on the same thread; each nested call sends its
                    // own event 7, so one message can produce up to four duration events,
                    // innermost first.
                    queryMediaDuration(device);
                }
            } catch (Exception e) {
                Logger.w(TAG, e);
            }
        }
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(7, Integer.valueOf(this.mediaDuration));
        }
    }

    private synchronized void setVoice(Device device, int volume) {
        if (device == null) {
            Logger.i(TAG, "setVoice device is null");
            return;
        }
        boolean success = this.controller.setVolume(device, volume);
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            // Event 12 reports the requested volume on success and -1 on failure.
            dlnaEventListener.onEvent(12, Integer.valueOf(!success ? -1 : volume));
        }
    }

    /**
     * Accepts H:M:S or M:S, with any fraction of a second dropped: "01:02:03" gives 3723,
     * "0:01:05.500" gives 65 and "02:03" gives 123, while any other shape gives 0. A bad field
     * returns the seconds summed before it: "01:xx:03" gives 3600.
     */
    public static int parseTimeToSeconds(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int i = 0;
        String[] split = str.replaceFirst("\\..*", "").split(":");
        try {
            int seconds;
            if (split.length == 3) {
                i = 0 + (Integer.parseInt(split[0]) * 60 * 60);
                i += Integer.parseInt(split[1]) * 60;
                seconds = Integer.parseInt(split[2]);
            } else if (split.length != 2) {
                return i;
            } else {
                i = 0 + (Integer.parseInt(split[0]) * 60);
                seconds = Integer.parseInt(split[1]);
            }
            return i + seconds;
        } catch (NumberFormatException e) {
            Logger.w(TAG, e);
            return i;
        }
    }

    /**
     * Pads 0 to 9 with a leading zero (7 gives "07"); 10 to 60 print as they are; negatives and
     * values above 60 give "00".
     */
    public static String formatTwoDigits(int i) {
        Logger.e(TAG, "unitFormat");
        if (i < 0 || i >= 10) {
            return (i < 10 || i > 60) ? "00" : "" + i;
        }
        return "0" + Integer.toString(i);
    }

    /**
     * Returns an empty string for a null device without sending an event; otherwise the
     * controller's state is both returned and sent as event 11.
     */
    private synchronized String queryTransportState(Device device) {
        if (device == null) {
            Logger.i(TAG, "getTransportState device is null");
            return "";
        }
        String state = this.controller.getTransportState(device);
        Logger.d(TAG, "Get transportState :" + state);
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(11, state);
        }
        return state;
    }

    private synchronized void fastGoOrRewind(Device device, String str, boolean forward) {
        Logger.e(TAG, "fastGoOrBack");
        // The shifted position is computed but not applied
        int parseTimeToSeconds = forward ? parseTimeToSeconds(str) + 10 : parseTimeToSeconds(str) - 10;
    }

    private synchronized void seek(Device device, long millis) {
        if (device == null) {
            Logger.i(TAG, "seek device is null");
            return;
        }
        // HapplayUtils.millisToFormat turns the millisecond target into the text that the
        // controller's seek takes.
        String millisToFormat = HapplayUtils.millisToFormat(millis);
        Logger.d("seek", "seek target p " + millisToFormat);
        boolean success = this.controller.seek(device, millisToFormat);
        if (success) {
            Logger.d(TAG, "seek success");
        } else {
            Logger.d(TAG, "seek failed..");
        }
        DlnaEventListener dlnaEventListener = this.eventListener;
        if (dlnaEventListener != null) {
            dlnaEventListener.onEvent(5, Boolean.valueOf(success));
        }
    }

    /**
     * Zero or less gives "00:00:00", and under an hour gives 00:MM:SS (150 gives "00:02:30"). For
     * 3725: 62 minutes, so 1 hour and 2 minutes, and 3725 - 3600 - 120 = 5 seconds, giving
     * "01:02:05". From 100 hours up the result is "99:59:59".
     */
    public static String secToTime(int totalSeconds) {
        Logger.e(TAG, "secToTime");
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        int totalMinutes = totalSeconds / 60;
        if (totalMinutes < 60) {
            int seconds = totalSeconds % 60;
            return "00:" + formatTwoDigits(totalMinutes) + ":" + formatTwoDigits(seconds);
        }
        int hours = totalMinutes / 60;
        if (hours > 99) {
            return "99:59:59";
        }
        int minutes = totalMinutes % 60;
        return formatTwoDigits(hours) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits((totalSeconds - (hours * 3600)) - (minutes * 60));
    }
}
