package com.tencent.qqliveaudiobox.carfeature;

public class CarControllerHolder {
    /**
     * The car's cast controller, null until the car hands one in through CastRestrictProxy.set.
     */
    public static CarStateListener getController() {
        return CastRestrictProxy.get();
    }
}
