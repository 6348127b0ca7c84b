/*
 * Runs one background thread that every three seconds asks each registered Sampler for a byte
 * count and adds it to the shared TrafficCounter. Adding the first listener starts a new tick
 * thread, after stopping any previous one; removing the last listener stops it. The listener list
 * is the lock for registration and for the tick callback, so a tick never walks the list while it
 * changes.
 */
package com.velvimex.hw.HD.business.h.scheduler;

import com.velvimex.hw.HD.business.h.traffic.TrafficCounter;

import java.util.ArrayList;

public class CallbackScheduler {

	private static CallbackScheduler instance = null;
	
	private final ArrayList<Sampler> listeners = new ArrayList<Sampler>();
	
	private TickThread.TickCallback callback = null;
	private TickThread tickThread = null;
	
	public synchronized static CallbackScheduler getInstance()
	{
		if (instance == null) {
			instance = new CallbackScheduler();
		}
		
		return instance;
	}
	
	private CallbackScheduler() {	
		this.callback = new TickThread.TickCallback() {
			
			@Override
			public void onTick() {
				synchronized (listeners) {
					for (final Sampler sampler : listeners) {
						long bytes = sampler.sample();
						TrafficCounter.getInstance().addBytes(bytes); 
					}
				}
			}
		};
	}
	
	public void addListener(final Sampler sampler) {
		synchronized (listeners) {
			listeners.add(sampler);
			// the first listener starts the tick thread
			if (listeners.size() == 1) {
				// Any thread still held here would otherwise keep ticking next to the new one and
				// double-count samples.
				if (this.tickThread != null) {
					this.tickThread.requestStop();
					this.tickThread = null;
				}
				
				this.tickThread = new TickThread(this.callback);
				this.tickThread.start();
			}
		}
	}
	
	public void removeListener(Sampler sampler) {
		synchronized (listeners) {
			listeners.remove(sampler);
			if (listeners.isEmpty() && this.tickThread != null) {
				this.tickThread.requestStop();
				this.tickThread = null;
			}
		}
	}
	
	public interface Sampler {
		public long sample();
	}
	
	public static class TickThread extends Thread{
		
		private TickCallback callback = null;
		private boolean stopped = false;
		
		public interface TickCallback {
			void onTick();
		}
		
		TickThread(TickCallback callback) {
			this.callback = callback;
		}
		
		/**
		 * Only sets the flag; the thread is not interrupted, so it ends after its current sleep of
		 * up to three seconds.
		 */
		public void requestStop() {
			this.stopped = true;
		}
		
		@Override
		public void run() {
			while (!this.stopped) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// An interrupt only logs, and the loop goes on to the next tick.
					e.printStackTrace();
				}
				// Checking the flag again after the sleep skips the tick when a stop came during
				// the sleep.
				if (this.callback != null && !this.stopped) {
					this.callback.onTick();
				}
			}
		}
	}
}
