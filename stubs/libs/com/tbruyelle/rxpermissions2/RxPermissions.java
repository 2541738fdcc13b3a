// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): request() answers true at once when
// every permission is already held. Otherwise a headless fragment of the Activity asks the system for the
// missing ones, and the answer comes when the system's result reaches that fragment: true only when every
// permission was granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            return resultFragment().ask(missing.toArray(new String[0]));
        });
    }

    private ResultFragment resultFragment() {
        FragmentManager fragments = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fragments.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fragments.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragments.executePendingTransactions();
        }
        return fragment;
    }

    /** Receives the system's answers; each request has its own request code. */
    public static class ResultFragment extends Fragment {
        private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
        private int nextRequestCode = 1;

        Observable<Boolean> ask(String[] permissions) {
            PublishSubject<Boolean> answer = PublishSubject.create();
            int requestCode = nextRequestCode++;
            pending.put(requestCode, answer);
            requestPermissions(permissions, requestCode);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Boolean> answer = pending.remove(requestCode);
            if (answer == null) {
                return;
            }
            boolean granted = grantResults.length > 0; // empty results: the request was cancelled
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
