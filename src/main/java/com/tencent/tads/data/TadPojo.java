package com.tencent.tads.data;

import java.io.Serializable;

public class TadPojo implements Serializable {
}
