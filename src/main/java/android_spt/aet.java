package android_spt;

import io.reactivex.observers.DisposableObserver;

public abstract class aet<T> extends DisposableObserver<T> {
}
