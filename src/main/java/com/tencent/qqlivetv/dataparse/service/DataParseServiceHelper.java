/*
 * Lazily builds, by reflection, one shared IDataSoucesService from class a and caches it
 * statically; if loading or construction throws, it prints the trace, returns null and retries on
 * the next call.
 */
package com.tencent.qqlivetv.dataparse.service;

public class DataParseServiceHelper {

    private static IDataSoucesService sDataSourceService = null;

    public static IDataSoucesService getDataSoucesService() {

        if (sDataSourceService == null) {

            try {
                // 通过反射创建实现类
                Class<?> classz = Class.forName("com.tencent.qqlivetv.dataparseimpl.service.a");
                sDataSourceService = (IDataSoucesService) classz.newInstance();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sDataSourceService;
    }
}
