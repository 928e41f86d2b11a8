package com.calvator.threadsched;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class is a wrapper around a ThreadPoolExecutor. It adds an easy way to run jobs 
 * in parallel without requiring a lot of administrative work like organizing and 
 * collecting multiple Runnables to launch and track them in parallel.
 */
public class ThreadPool {
	/**
	 * Must stay volatile for the double-checked locking in getInstance(); without it another
	 * thread could see a reference to a ThreadPool that is not fully constructed.
	 */
	private static volatile ThreadPool _instance = null;
	
	private final ThreadPoolExecutor _executor = new ThreadPoolExecutor();
	private String _name;
	
	
	
	
	public static ThreadPool getInstance() {
		// Reads the volatile field once, so the common path after creation takes no lock.
		ThreadPool localRef = _instance;
		if (localRef == null) {
			synchronized (ThreadPool.class) {
				localRef = _instance;
				if (localRef == null) {
					// Runs at most once; the shared pool is named "Main" and allows 25 workers.
					_instance = localRef = new ThreadPool(/*maxNumWorkers*/ 25, "Main");
				}
			}
		}
		return localRef;
	}
	
	public ThreadPool() {
		// Pools built without arguments get 10 workers and the name "default".
		this(/*maxNumWorkers*/ 10, "default");
	}
	
	/**
	 * Construct a ThreadPool with a maximum set of threads
	 * 
	 * @param maxNumWorkers The maximum number of threads to use for 
	 *  jobs sent to this thread pool. 
	 */
	public ThreadPool(int maxNumWorkers, String name) {
		setMaximumWorkerCount(maxNumWorkers);
		
		setName(name);
		
		// Every pool, the shared one too, registers itself here; only waitForJobs() or shutdown()
		// unregister it.
		ThreadManager.register(this);
	}
	
	
	/**
	 * Get the name of this thread pool.
	 * @return
	 */
	public String getName() {
		return _name;
	}
	
	
	/**
	 * Set the name of this thread pool
	 * @param aName
	 */
	public void setName(String aName) {
		// getName() returns the prefixed form, e.g. "Main" gives "ThreadPool - Main", while the
		// executor gets the bare name.
		_name = "ThreadPool - " + aName;
		_executor.setName(aName);
	}
	
	
	/**
	 * Get the number of existing threads currently available
	 * @return Number of threads
	 */
	public int getWorkerCount() {
		return _executor.getPoolSize();
	}
	
	/**
	 * Get the maximum number of threads. 
	 *  This returns the maximum number of threads that can be started by 
	 *  the ThreadPool at the same time.
	 */
	public int getMaximumWorkerCount() {
		return _executor.getMaximumPoolSize();
	}
	
	/**
	 * Set the maximum number of threads. 
	 * 
	 * @param max Maximum number of threads to execute concurrently
	 */
	public void setMaximumWorkerCount(int max) {
		// Core and maximum get the same value, so the pool is sized by this one number.
		_executor.setCorePoolSize(max);
		_executor.setMaximumPoolSize(max);
	}
	
	
	/**
	 * Get the number of idle worker threads.
	 *  Counts only the idle worker threads; in other words, it counts the number of worker
	 *  threads that are not currently running a job.
	 *  @return Number of threads
	 */
	public int getIdleWorkerCount() {
		// This counts only idle worker threads
		return _executor.getIdleWorkerCount();
	}

	
	/**
	 * Set the time that a worker thread will stay around and be idle.
	 * @param msecs Time to live in msecs
	 */
	public void setKeepAliveTime(int msecs) {
		_executor.setKeepAliveTime(msecs, TimeUnit.MILLISECONDS);
	}
	
	

	/**
	 * Schedule a job and immediately return (not wait until it finishes).
	 *  This method automatically wraps the specified Runnable in a ThreadJob.
	 * @param runnable Job to add
	 */
	public void scheduleJob(Runnable runnable) {
		scheduleJob(createThreadJob(runnable));
	}
	

	/**
	 * Schedule a job.
	 *  This method automatically wraps the specified Runnable in a ThreadJob.
	 * @param runnable Job to add
	 * @throws InterruptedException If thread is interrupted
	 */
	public void schedule(Runnable runnable) throws InterruptedException {
		schedule(createThreadJob(runnable));
	}
	
	
	/**
	 * Create executable (ThreadJob) from a Runnable
	 * @param runnable
	 * @return New Job
	 */
	private ThreadJob createThreadJob(Runnable runnable) {
		ThreadJob job = new ThreadJob() {
			
			@Override
			public void doJob() {
				runnable.run();
			}
			
			/**
			 * This is not required.
			 * @return null
			 */
			@Override
			public String getKey() {
				// Jobs wrapped from a plain Runnable have no key.
				return null;
			}
		};
		
		return job;
	}
	

	
	/**
	 * Schedule a job and immediately return (not wait until it finishes)
	 * @param job Job to add
	 */
	public void scheduleJob(ThreadJob job) {
		this.scheduleJob(job, null, Thread.NORM_PRIORITY);
	}
	
	
	/**
	 * Schedule a job and immediately return (not wait until it finishes)
	 * @param job Job to add
	 * @param reply Callback instance to invoke when job has finished running.
	 */
	public void scheduleJob(ThreadJob job, ThreadReply reply) {
		this.scheduleJob(job, reply, Thread.NORM_PRIORITY);
	}
	
	
	// All the other scheduleJob(..) methods are calling this one, so this is 
	// the one we want to have correct.
	public void scheduleJob(ThreadJob aTask, ThreadReply listener, int priority) {
		// The other scheduleJob(..) overloads all end here, with no reply and normal priority
		// unless given.
		_executor.execute(new Job(aTask, listener, priority));
	}

	/**
	 * Schedule a job.
	 * @param job Job to schedule (add for execution)
	 * @throws InterruptedException If thread is interrupted
	 */
	public void schedule(ThreadJob job) throws InterruptedException {
		this.schedule(job, null, Thread.NORM_PRIORITY);
	}
	
	
	/**
	 * Schedule a job.
	 * @param job Job to schedule (add for execution)
	 * @param reply Callback to call when executable has finished
	 * @throws InterruptedException If thread is interrupted
	 */
	public void schedule(ThreadJob job, ThreadReply reply) throws InterruptedException {
		this.schedule(job, reply, Thread.NORM_PRIORITY);
	}
	
	
	/**
	 * Schedule a job.
	 * @param aTask
	 * @param listener
	 * @param priority
	 * @throws InterruptedException If thread is interrupted
	 */
	public void schedule(ThreadJob aTask, ThreadReply listener, int priority) throws InterruptedException {
		// Submits exactly as scheduleJob(..) does; the only difference is that
		// InterruptedException is declared.
		_executor.execute(new Job(aTask, listener, priority));
	}
	

	
	/**
	 * Shut this thread pool down and wait until all of its scheduled jobs have finished,
	 *  then unregister it from the ThreadManager.
	 * @throws InterruptedException If thread is interrupted
	 */
	public void waitForJobs() throws InterruptedException {
		_executor.shutdown();
		// The 60 second timeout is only a re-check interval; the loop waits without limit, and the
		// pool is unregistered only after the executor has terminated.
		while (!_executor.awaitTermination(60, TimeUnit.SECONDS)) {
			// Keep waiting until the executor has terminated
		}		
		ThreadManager.unregister(this);
	}

	/**
	 * Cancel and stop all jobs immediately and unregister this thread pool from
	 *  the ThreadManager.
	 */
	public void shutdown() {
		_executor.shutdownNow();
		ThreadManager.unregister(this);
	}
	

	/**
	 * This is used to schedule multiple <b>Runnable</b> objects and wait until they finish. This
	 *  can then be used to make sure that multiple objects complete their opened jobs (to this
	 *  thread pool) before moving on.
	 *  Note that ThreadJob objects are also accepted in the collection besides Runnable objects!
	 * @param jobs Jobs to execute and wait for (Runnable objects/jobs and/or
	 *  ThreadJob objects)
	 * @throws InterruptedException If thread is interrupted
	 */
	public void scheduleAndWait(Collection<?> jobs) throws InterruptedException {
		// The count equals the collection size, so every entry must count down exactly once or
		// await() never returns. An empty collection returns at once.
		CountDownLatch countDown = new CountDownLatch(jobs.size());
		
		for (Object job : jobs) {
			// Schedule job and notify the CountDownLatch as soon as the job has finished
			if (job instanceof Runnable) {
				// Runnable is tested first, so an object that is both Runnable and ThreadJob is
				// scheduled as a Runnable. The ParallelJob is expected to count down when the job
				// finishes.
				schedule(new ParallelJob((Runnable) job, countDown));
			} else if (job instanceof ThreadJob) {
				schedule(new ParallelJob((ThreadJob) job, countDown));
			} else {
				// Unusable entries count down right away so the latch can still reach zero.
				countDown.countDown();
				error("Invalid job: " + job + ", " + job.getClass(), null);
			}
		}
		
		// Wait until all the jobs have finished their processes
		countDown.await();
	}
	

	
	/**
	 * Log an error to the log (not generating any exception!)
	 * @param msg
	 * @param exception
	 */
	private void error(String msg, Throwable exception) {
		// The logger is looked up by runtime class, so subclasses log under their own name.
		Logger.getLogger(getClass()).error(msg, exception);
	}
	
}
