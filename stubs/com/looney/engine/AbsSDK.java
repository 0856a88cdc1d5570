package com.looney.engine;

/**
 * Stand-in for the game engine's callback interface: the callbacks that the engine fires on the
 * activity registered with SDK.init.
 */
public interface AbsSDK {
    void onExit();

    void onRate();

    void onShare();

    void onGameOver();

    void onGamePause();

    void onGameResume();

    void onGameNextLevel();

    void onShowInteristitial();

    void onShowBanner(int position);

    void onShowBanner();

    void onHideBanner();

    void onShowMore();

    void onShowAd(String ad);

    void onGameMenuHome();

    void onBuy(String productId);

    void onBuy(int level);

    void onShowVideo(int lv);

    void onShowVideo(String where);

    void onShowVideo();
}
