package android_spt;

import io.reactivex.Scheduler;

public class Schedulers {
    public static Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
