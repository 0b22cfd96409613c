/*
 * Holds one set of tuning values and, while enabled, replaces a RateResult's value and adjusted
 * fields with randomized ones derived from a base value. setBaseValue is ignored in that state.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline;

import java.util.Random;

public class RateAdjuster {
    public class RateResult{
        public int value=0;
        public int adjusted=0;
        public RateResult(int _value, int _adjusted){
            value=_value;
            adjusted=_adjusted;
        }
    }
    private static RateAdjuster instance;
    public static synchronized RateAdjuster getInstance(){
        if(instance==null){
            instance=new RateAdjuster();
        }
        return instance;
    }
    private boolean enabled=false;
    private boolean locked=false;
    private int baseValue=0x7fffffff;
    private int randomRange=20;
    private int minOffset=10;
    private int offsetRange=21;
    private int minValue=100;
    private int ratio=90;
    private int ratioRange=11;
    public void setBaseValue(int _baseValue){
        if(locked || enabled)
            return;
        baseValue=_baseValue;
    }
    /**
     * Moves baseValue 1-20% up or down and picks an offset of 10-30. If the result exceeds
     * rate.value or is at most 100, value becomes 90-100% of rate.value instead. E.g. base 1000,
     * value 2000, +5%, offset 20 gives value 1050 and adjusted 20*2000/100+2000-1050=1350.
     */
    void adjust(RateResult rate){
        //adjust rate
        if(locked || enabled) {
            Random random=new Random();
            int newValue=(random.nextInt(2)==1)?baseValue+(random.nextInt(randomRange)+1)*baseValue/100:baseValue-(random.nextInt(randomRange)+1)*baseValue/100;
            int newAdjusted=random.nextInt(offsetRange)+minOffset;
            if(newValue>rate.value || newValue<=minValue){
                newValue=(ratio+random.nextInt(ratioRange))*rate.value/100;
                newAdjusted=newAdjusted*newValue/100;
            }else{
                newAdjusted=newAdjusted*rate.value/100 + rate.value - newValue;
            }
            rate.value=newValue;
            rate.adjusted=newAdjusted;
        }

    }
    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }

}
