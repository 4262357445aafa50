// 替身：平台分布式锁，以进程内按键的锁代替锁服务
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {

	private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

	private final ReentrantLock lock;

	private DLock(ReentrantLock lock) {
		this.lock = lock;
	}

	public static DLock create(String key) {
		return new DLock(LOCKS.computeIfAbsent(key, k -> new ReentrantLock()));
	}

	public boolean tryLock(long millis) throws InterruptedException {
		return lock.tryLock(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		if (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}
}
