/*
 * Declares the recommendation screen. The startable presenter can also stop, load banners and join
 * a random spy room. The view, which is also a MultiplayerRoomContract.RoomView, shows banners and
 * is told when they load.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.chat.model.ChatRoomBanner;

import java.util.List;

public class RecommendContract {
    public interface RecommendPresenter extends ChatBaseContract.BasePresenter {
        void start();

        void stop();

        void loadBanners();

        void joinRandomSpyRoom();
    }

    public interface RecommendView extends ChatBaseContract.View, MultiplayerRoomContract.RoomView {
        void showBanners(List<ChatRoomBanner> banners);

        void onBannersLoaded(List<ChatRoomBanner> banners);
    }
}
