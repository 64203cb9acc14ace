// Stands in for a DLNA TV on the WiFi: a jUPnP MediaRenderer (AVTransport, RenderingControl) in this process that keeps
// the URI, transport state, position and volume it is sent and reports state changes by LastChange events.
package org.fourthline.cling.android;

import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PlayMode;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;
import org.fourthline.cling.support.renderingcontrol.RenderingControlException;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlVariable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.xml.transform.Source;

public class LoopRenderer {
    private static LoopRenderer instance;

    public static synchronized LoopRenderer get() {
        if (instance == null) {
            instance = new LoopRenderer();
        }
        return instance;
    }

    public final LocalDevice device;
    private final Transport transport = new Transport();
    private final Volume volume = new Volume();
    private volatile String uri = "";
    private volatile TransportState state = TransportState.NO_MEDIA_PRESENT;
    private volatile long elapsedMs;
    private volatile long playingSince;
    private volatile int level = 20;
    private volatile boolean mute;

    @SuppressWarnings("unchecked")
    private LoopRenderer() {
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService<Transport> avt = binder.read(Transport.class);
        LastChangeAwareServiceManager<Transport> avtManager = new LastChangeAwareServiceManager<Transport>(avt, new AvtParser()) {
            @Override
            protected Transport createServiceInstance() {
                return transport;
            }
        };
        avt.setManager(avtManager);
        LocalService<Volume> rc = binder.read(Volume.class);
        LastChangeAwareServiceManager<Volume> rcManager = new LastChangeAwareServiceManager<Volume>(rc, new RcParser()) {
            @Override
            protected Volume createServiceInstance() {
                return volume;
            }
        };
        rc.setManager(rcManager);
        try {
            device = new LocalDevice(new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes("loop-renderer".getBytes()))),
                    new UDADeviceType("MediaRenderer", 1),
                    new DeviceDetails("Loopback TV", new ManufacturerDetails("stand-in"), new ModelDetails("LoopRenderer"), "loop-tv-1", null),
                    new LocalService[]{avt, rc});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // LastChange moderates events: pending changes go out on a timer, as jUPnP's renderers do.
        new Timer("loop-renderer", true).schedule(new TimerTask() {
            @Override
            public void run() {
                avtManager.fireLastChange();
                rcManager.fireLastChange();
            }
        }, 500, 500);
    }

    public String getUri() {
        return uri;
    }

    public TransportState getState() {
        return state;
    }

    public int getVolume() {
        return level;
    }

    /**
     * Position comes from the wall clock, not from any playback: elapsedMs plus the time since
     * playingSince while PLAYING. For example, Play at 0 s and Pause at 5 s leave elapsedMs at
     * 5000. Nothing ever ends the media, so PLAYING lasts until a command arrives, unlike a real
     * TV that stops when the media ends.
     */
    public long getElapsedSeconds() {
        return (elapsedMs + (state == TransportState.PLAYING ? System.currentTimeMillis() - playingSince : 0)) / 1000;
    }

    private void setState(TransportState newState) {
        elapsedMs = getElapsedSeconds() * 1000;
        playingSince = System.currentTimeMillis();
        state = newState;
        transport.getLastChange().setEventedValue(AbstractAVTransportService.getDefaultInstanceID(), new AVTransportVariable.TransportState(newState));
    }

    static class AvtParser extends AVTransportLastChangeParser {
        @Override
        protected Source[] getSchemaSources() {
            return null;
        }
    }

    static class RcParser extends RenderingControlLastChangeParser {
        @Override
        protected Source[] getSchemaSources() {
            return null;
        }
    }

    public class Transport extends AbstractAVTransportService {
        Transport() {
            super(new LastChange(new AvtParser()));
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        /**
         * currentURIMetaData is not kept, so getMediaInfo never returns it, and the state stays
         * TRANSITIONING until Play because nothing is fetched from the URI.
         */
        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
            // Loading the new media; Play starts it.
            uri = currentURI;
            elapsedMs = 0;
            setState(TransportState.TRANSITIONING);
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) throws AVTransportException {
            // Queued next media is not supported; callers get OPTIONAL_ACTION, as they do for
            // record, next, previous, play mode and record quality.
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            return new MediaInfo(uri, "");
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return new TransportInfo(state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            String time = ModelUtil.toTimeString(getElapsedSeconds());
            // Reports track 1 with duration 00:00:00 because no media is parsed; relative and
            // absolute time are the same clock value.
            return new PositionInfo(1, "00:00:00", uri, time, time);
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
            return new TransportSettings(PlayMode.NORMAL);
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            // Reports STOPPED, then closes its player and waits for new media.
            setState(TransportState.STOPPED);
            elapsedMs = 0;
            uri = "";
            // NO_MEDIA_PRESENT is set directly rather than through setState, so only STOPPED is
            // sent as a LastChange event.
            state = TransportState.NO_MEDIA_PRESENT;
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            if (uri.isEmpty()) {
                throw new AVTransportException(ErrorCode.ACTION_FAILED, "no media");
            }
            setState(TransportState.PLAYING);
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) {
            setState(TransportState.PAUSED_PLAYBACK);
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
            // Accepts any unit as a time string, checks no state and sends no event; the position
            // simply jumps, so a target of 00:01:30 gives 90000 ms.
            elapsedMs = ModelUtil.fromTimeString(target) * 1000;
            playingSince = System.currentTimeMillis();
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            switch (state) {
                case PLAYING:
                    return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
                case PAUSED_PLAYBACK:
                    return new TransportAction[]{TransportAction.Stop, TransportAction.Play, TransportAction.Seek};
                case TRANSITIONING:
                    return new TransportAction[]{TransportAction.Stop, TransportAction.Play};
                default:
                    return new TransportAction[0];
            }
        }
    }

    public class Volume extends AbstractAudioRenderingControl {
        Volume() {
            super(new LastChange(new RcParser()));
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
            return mute;
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
            mute = desiredMute;
            getLastChange().setEventedValue(instanceId, new RenderingControlVariable.Mute(new org.fourthline.cling.support.renderingcontrol.lastchange.ChannelMute(Channel.Master, desiredMute)));
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
            return new UnsignedIntegerTwoBytes(level);
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {
            // Values above 100 are cut to 100; channelName is ignored, since Master is the only
            // channel.
            level = Math.min(100, desiredVolume.getValue().intValue());
            getLastChange().setEventedValue(instanceId, new RenderingControlVariable.Volume(new org.fourthline.cling.support.renderingcontrol.lastchange.ChannelVolume(Channel.Master, level)));
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }
    }
}
