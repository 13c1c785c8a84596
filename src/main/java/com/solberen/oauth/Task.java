package com.solberen.oauth;

/** A job in three steps: doPreExecute, run (may be off the caller's thread), doPostExecute. */
public interface Task extends Runnable {

	void doPreExecute();

	void doPostExecute();
}
