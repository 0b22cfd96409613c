/*
 * Mutable holder for one snapshot of car state, as passed to ICarInfoCallback.onCarStateInfoGet;
 * every field is a public int that stays 0 until set.
 */
package com.tencent.qqliveaudiobox.carfeature.model;

public class CommonCarStateInfo {
    public int speed; // 当前车速
    public int mileageInfo; // 续航
    public int fuelLevel; // 当前油量
    public int fullFuelLevel; // 满油油量
    public int AverageFuelConsumptionLevel; // 平均燃油油耗
    public int gearStatus;

    public CommonCarStateInfo() {
    }

    @Override
    public String toString() {
        return "CommonCarStateInfo{" +
                "speed=" + speed +
                ", mileageInfo=" + mileageInfo +
                ", fuelLevel=" + fuelLevel +
                ", fullFuelLevel=" + fullFuelLevel +
                ", AverageFuelConsumptionLevel=" + AverageFuelConsumptionLevel +
                ", gearStatus = " + gearStatus +
                '}';
    }
}
