package com.tencent.qqliveaudiobox.carfeature;

public class CarControllerHolder {
    /**
     * No initializer here, so getController returns null until assigned.
     */
    private static CarStateListener controller;

    public static CarStateListener getController() {
        return controller;
    }
}
