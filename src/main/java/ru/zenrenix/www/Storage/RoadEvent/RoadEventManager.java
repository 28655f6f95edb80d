package ru.zenrenix.www.Storage.RoadEvent;

import android.content.Context;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.DialogRoadEventView;
import ru.zenrenix.www.view.RoadEventInfoView;

// События дорожной обстановки: типы (файл RoadEventTypes.dat), текущие события и их показ/создание на карте
public class RoadEventManager implements IRoadEventManagerListener {
    private static final String FILE_NAME_TYPES = "RoadEventTypes.dat";
    private static RoadEventManager instance;

    // получатель списка событий для карты
    public interface UpdateRoadEvents {
        void updateEvents(ArrayList<RoadEventInfo> events);
    }

    private RoadEventTypes eventTypes;
    private final RoadEvents events = new RoadEvents();
    private UpdateRoadEvents eventListener;

    public static synchronized RoadEventManager getInstance() {
        if (instance == null) instance = new RoadEventManager();
        return instance;
    }

    private RoadEventManager() {
        try {
            eventTypes = (RoadEventTypes) Utils.loadFileBySerializable(FILE_NAME_TYPES);
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (eventTypes == null) eventTypes = new RoadEventTypes();
    }

    public void setEventListener(UpdateRoadEvents listener) {
        eventListener = listener;
        notifyListener();
    }

    public void setEventTypes(RoadEventTypes types) {
        if (types == null) return;
        eventTypes = types;
        Utils.saveFileBySerializable(FILE_NAME_TYPES, types);
        notifyListener();
    }

    // ТМ сообщил только версию типов: при расхождении запрашиваем список
    public void checkEventTypeVersion(int version) {
        if (version != eventTypes.getVersion()) {
            Network.getInstance().sendRoadEventTypes();
        }
    }

    public void setRoadEvents(boolean isFullList, RoadEvents changes) {
        if (isFullList) events.clear();
        if (changes != null) {
            for (RoadEvent event : changes) {
                RoadEvent old = events.getById(event.id);
                if (old != null) events.remove(old);
                if (!event.isDeleted()) events.add(event);
            }
        }
        notifyListener();
    }

    private ArrayList<RoadEventInfo> getActualEvents() {
        ArrayList<RoadEventInfo> list = new ArrayList<>();
        if (!ServerSettings.isCanViewRoadEvents()) return list;
        long now = Core.getServerCurrentTimeMillis() / 1000L;
        for (RoadEvent event : events) {
            if (event.point == null || (event.finishUnixTime > 0 && event.finishUnixTime < now)) continue;
            list.add(new RoadEventInfo(event, eventTypes.getById(event.typeId)));
        }
        return list;
    }

    private void notifyListener() {
        if (eventListener != null) eventListener.updateEvents(getActualEvents());
    }

    @Override
    public boolean createRoadEvent(Context context, RoutePoint point) {
        if (!ServerSettings.isCanCreateRoadEvent() || eventTypes.isEmpty() || point == null || point.isEmptyCoords())
            return false;

        final DialogRoadEventView view = new DialogRoadEventView(context);
        view.set(eventTypes, point);
        new DialogMsg(context).showViewWithOk(view, new DialogMsg.IDialogQuestionListener() {
            @Override
            public void onResult(boolean result) {
                if (!result) return;
                NewRoadEvent event = view.getInfo();
                if (event.typeId < 0) return;
                Network.getInstance().sendCreateRoadEvent(Core.getServerCurrentTimeMillis(), event.typeId, event.point, event.comment);
            }
        });
        return true;
    }

    @Override
    public boolean showRoadEvent(Context context, RoadEventInfo info) {
        if (info == null) return false;
        RoadEventInfoView view = new RoadEventInfoView(context);
        view.set(info);
        new DialogMsg(context).showView(view);
        return true;
    }
}
