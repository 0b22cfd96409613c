/*
 * Estimates this process's share of CPU time, either by sampling /proc/stat and /proc/<pid>/stat
 * half a second apart or, when a config flag is on and the device runs Android 8.0 or later, by
 * parsing one run of the top command. The /proc path reads the first line of each file, splits it
 * on single spaces and keeps the system counters in a shared static CpuTimes. A separate cached
 * rate is only stored and returned through setCpuRate and getCpuRate.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.log.KTLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

class CpuUsageReader {

    /*
     * CPU时间
     */
    static class CpuTimes{
        public long user;     //从系统启动开始累计到当前时刻，处于用户态的运行时间
        public long nice;     //从系统启动开始累计到当前时刻，低优先级（nice）进程在用户态的运行时间
        public long system;   //从系统启动开始累计到当前时刻，处于核心态的运行时间
        public long idle;     //从系统启动开始累计到当前时刻，除硬盘IO等待时间以外其它等待时间
        public long iowait;   //从系统启动开始累计到当前时刻，硬盘IO等待时间
        public long irq;      //从系统启动开始累计到当前时刻，硬中断时间
        public long softirq;  //从系统启动开始累计到当前时刻，软中断时间

        /**
         * 获取系统总CPU使用时间
         * @return 系统CPU总的使用时间
         */
        public long getTotalTime() { 
            return user+nice+system+idle+iowait+irq+softirq;
        }
    }

    /**
     * Shared across calls; fields a failed parse does not reach keep their previous values, and
     * all are zero before the first successful read.
     */
    static CpuTimes cpuTimes = new CpuTimes();

    private static float cachedCpuRate = 0.0f;

    /*
     * 系统总CPU占用时间 
     */
    public static long getTotalCpuTime() {
        String[] cpuInfos = readStatFields("/proc/stat");
        // The aggregate line begins with "cpu" and two spaces, so splitting on one space leaves an
        // empty token at index 1 and the seven counters at indices 2 to 8; a shorter or missing
        // line leaves the counters unchanged.
        if (cpuInfos != null && cpuInfos.length >= 9) {
            try {
                cpuTimes.user = Long.parseLong(cpuInfos[2]);
                cpuTimes.nice = Long.parseLong(cpuInfos[3]);
                cpuTimes.system = Long.parseLong(cpuInfos[4]);
                cpuTimes.idle = Long.parseLong(cpuInfos[5]);
                cpuTimes.iowait = Long.parseLong(cpuInfos[6]);
                cpuTimes.irq = Long.parseLong(cpuInfos[7]);
                cpuTimes.softirq = Long.parseLong(cpuInfos[8]);
            } catch(Exception e) {
                KTLog.e("DeviceInfoManager", "getTotalCpuTime Exception: " + e.getMessage());
            }
        }
        return cpuTimes.getTotalTime();
    }

    /*
     * 进程CPU占用时间 
     */
    public static long getAppCpuTime() {
        String[] cpuInfos = readStatFields("/proc/" + android.os.Process.myPid() + "/stat");
        long appCpuTime = 0L;
        try {
            // Indices 13 to 16 are the process's user and system time and those of its waited-for
            // children, in the same clock ticks as /proc/stat. A null or short array throws inside
            // the try, so the result is 0.
            appCpuTime = Long.parseLong(cpuInfos[13])
                    + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);
        } catch(Exception e) {
            KTLog.e("DeviceInfoManager", "getAppCpuTime Exception: " + e.getMessage());
        }
        return appCpuTime;
    }

    public static boolean isTopCmdEnabled() {
        // On only when the config value is exactly 1; the default 0 keeps the /proc path.
        return 1 == ConfigManager2.getInstance().getInt("read_cpu_usage_from_top_cmd", 0);
    }

    private static void closeQuietly(Reader reader){
        if(reader != null) {
            try {
                reader.close();
            }catch (IOException e){
                KTLog.e("DeviceInfoManager", "safeCloseReaderIO e="+e);
            }
        }
    }

    /**
     * Returns the tokens of the first line only, or null if the file cannot be read or is empty.
     */
    private static String[] readStatFields(String fileName) {
        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),
                    StandardCharsets.UTF_8), 1024);
            String load = reader.readLine();
            if (load != null) {
                cpuInfos = load.split(" ");
            }
        } catch (IOException ex) {
            KTLog.e("DeviceInfoManager", "getCpuInfos IOException: " + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    KTLog.e("DeviceInfoManager", "getCpuInfos Exception: " + ex.getMessage());
                }
            }
        }
        return cpuInfos;
    }

    public static float getCpuRate() {
        return cachedCpuRate;
    }

    public static float getProcessCpuRate() {
        float cpuRate;
        if (isTopCmdEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cpuRate = getProcessCpuRateFromTop();
        } else {
            // 取得第一次的CPU总时间
            long cpuTime1 = getTotalCpuTime();
            // 取得第一次的进程CPU时间
            long appCpuTime1 = getAppCpuTime();

            try {
                // Blocks the calling thread for at least 500 ms between the two samples.
                Thread.sleep(500);
            } catch (Exception e) {
                KTLog.e("DeviceInfoManager", "getProcessCpuRate:" + e.getMessage());
            }

            long cpuTime2 = getTotalCpuTime();
            long appCpuTime2 = getAppCpuTime();

            // The share is of all cores, since the /proc/stat aggregate sums them: 20 process
            // ticks out of 400 total ticks gives 5.0.
            cpuRate = 100F * (appCpuTime2 - appCpuTime1) / ((cpuTime2 - cpuTime1));
        }
        return cpuRate;
    }

    /**
     * 通过top命令读取当前进程的CPU占用率
     */
    public static float getProcessCpuRateFromTop() {
        float cpuRate = 0.0f;
        BufferedReader reader = null;
        Process process = null;
        try {
            // The trailing space keeps pid 123 from matching a line for pid 1234.
            String pid = android.os.Process.myPid() + " ";
            process = Runtime.getRuntime().exec("top -n 1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            int cpuPos = -1; //CPU对应的位置
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // The header line fixes the CPU column by counting only non-empty tokens, since
                // top pads columns with runs of spaces: in a header of PID, USER, PR, NI, VIRT,
                // RES, SHR, S, %CPU the column is 8.
                if (cpuPos < 0 && line.contains("PID") && line.contains("CPU")) {
                    int tmp = -1;
                    String[] columns = line.split(" ");
                    for (String column : columns) {
                        column = column.trim();
                        if (!TextUtils.isEmpty(column)) {
                            ++tmp;
                            if (column.contains("CPU")) {
                                cpuPos = tmp;
                                break;
                            }
                        }
                    }
                    continue;
                }
                // Only lines for this process are read after the header, and a later matching line
                // overwrites an earlier result. The value is divided by the core count, e.g. 24.0
                // on four cores gives 6.0; a value that does not parse is logged and leaves
                // cpuRate unchanged.
                if (cpuPos >= 0 && line.startsWith(pid)) {
                    String[] columns = line.split(" ");
                    int tmp = -1;
                    for (String column : columns) {
                        column = column.trim();
                        if (!TextUtils.isEmpty(column)) {
                            ++tmp;
                            if (cpuPos == tmp) {
                                try {
                                    cpuRate = Float.parseFloat(column);
                                    //按CPU核数换算
                                    cpuRate = cpuRate / Runtime.getRuntime().availableProcessors();
                                } catch (NumberFormatException e) {
                                    KTLog.e("DeviceInfoManager", "getProcessCpuRateFromRuntime fail: " + e.getMessage());
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            KTLog.e("DeviceInfoManager", "getProcessCpuRateFromRuntime fail: " + ex.getMessage());
        } finally {
            // The child process is destroyed even after a read failure, so no top instance is left
            // running.
            closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return cpuRate;
    }

    public static void setCpuRate(float cpuRate) {
        cachedCpuRate = cpuRate;
    }

}
