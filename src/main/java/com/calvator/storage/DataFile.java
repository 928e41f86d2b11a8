package com.calvator.storage;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InvalidObjectException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * DataFile is a home for many records. Where, records are stored as binary
 * data written through a Filter, within a single file. This list can then be
 * looked up by keys
 */
public class DataFile
{
	private static final Logger LOG = Logger.getLogger(DataFile.class);

	private RandomAccessFile file;
	private final String fileName;
	private final Filter filter;
	private final boolean readOnly;

	/**
	 * Headers of live records; delIndex holds headers flagged deleted. openFile rebuilds both from
	 * the file.
	 */
	private final Index index = new Index();
	private final Index delIndex = new Index();
	private FileLock lock;

	/**
	 * Open file. No read only access, if file does not exist it will be
	 * created. Will attempt to obtain a lock on the file as to not allow more
	 * than one consumer to access changes to the file at a time.
	 * <p>
	 * <i><b><code>NOTE:</code></b> Should not be used in a way that
	 * allows more than one object at a time to write to this file. Doing so may
	 * produce un-retrievable (data) objects.</i>
	 * 
	 * @param fileName
	 *            name of the file that will be accessed.
	 * @param filter
	 *            filter used when saving or reading the data file.
	 */
	public DataFile(final String fileName, final Filter filter) throws IOException
	{
		this(fileName, filter, false);
	}

	/**
	 * Open file, optionally read only. If file does not exist it will be
	 * created. Will attempt to obtain a lock on the file as to not allow more
	 * than one consumer to access changes to the file at a time.
	 * <p>
	 * <i><b><code>NOTE:</code></b> Should not be used in a way that
	 * allows more than one object at a time to write to this file. Doing so may
	 * produce un-retrievable (data) objects.</i>
	 * 
	 * @param fileName
	 *            name of the file that will be accessed.
	 * @param filter
	 *            filter used when saving or reading the data file.
	 * @param readOnly
	 *            whether or not the file can be changed from this (DataFile)
	 *            object, or view only.
	 */
	public DataFile(final String fileName, final Filter filter, final boolean readOnly) throws IOException
	{
		this.fileName = fileName;
		// A null filter is replaced by a default Filter, so filter is never null.
		this.filter = (filter == null) ? new Filter() : filter;
		this.readOnly = readOnly;
		try
		{
			this.openFile();
		}
		catch (IOException e)
		{
			// no object is returned to close the file and lock later
			this.close();
			throw e;
		}
	}

	/**
	 * Close the data file. Attempts to release the file and lock on the file.
	 * Does not throw an exception if there is no lock or file to close.
	 * <p>
	 * <i><b><code>NOTE:</code></b> Make sure to call this method when you
	 * are finished accessing the file.</i>
	 */
	public void close()
	{
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (IOException ignored)
			{
				/* no matter */
			}
			finally
			{
				file = null;
			}
		}
		// Closing the file also closes its channel, which releases the lock; release() then throws
		// ClosedChannelException, which is ignored.
		if (lock != null)
		{
			try
			{
				lock.release();
			}
			catch (IOException ignored)
			{
				/* no matter */
			}
			finally
			{
				lock = null;
			}
		}
	}

	/**
	 * Create a new record.
	 * <p>
	 * <i><b><code>NOTE:</code></b> Cannot have duplicate entries.</i>
	 * 
	 * @param name
	 *            the name of the index within this data file. Must be more
	 *            than 3 characters long.
	 * @throws DuplicateException
	 *             if the record already exists within the DataFile.
	 */
	public Record createRecord(String name) throws DuplicateException
	{
		// "abc" is rejected and "abcd" accepted.
		if (name == null || name.length() <= 3)
		{
			throw new IllegalArgumentException("Record names must be > 3 characters long");
		}

		// check whether a record has already been created with this name
		try
		{
			if (this.locateRecord(name) != null)
			{
				throw new DuplicateException(name);
			}
		}
		catch (IOException e)
		{
			// the record was found, only its data could not be read
			throw new DuplicateException(name);
		}

		// add the new record to the index
		Record rec;
		synchronized (this)
		{
			Header header = new Header(name);
			// The record is only indexed here; nothing is written to the file.
			this.index.addHeader(header);
			rec = new Record(header, null);
			rec.setOwner(this);
		}

		return rec;
	}

	/**
	 * Open a record to view data.
	 * 
	 * @throws IOException
	 *             if the file cannot be read.
	 */
	public Record locateRecord(String name) throws IOException
	{
		if (name == null)
		{
			return null;
		}

		synchronized (this)
		{
			// locate the header by name and read its record
			Header header = this.index.findHeader(name);
			if (header != null)
			{
				Record rec = Record.readData(header, this.file, this.filter);
				rec.setOwner(this);
				return rec;
			}
		}
		return null;
	}

	/**
	 * Getter for all the record names stored by this DataFile.
	 */
	public Iterator<?> getRecordNames()
	{
		return index.getHeaderNames();
	}

	/**
	 * Helper method to see whether or not a compression is needed for the
	 * DataFile. Returns true if the number of deleted records is greater than
	 * the number of healthy records.
	 * <p>
	 * If there are more deleted records then note-deleted records, the DataFile
	 * will be more efficiently capable with being rewritten into a copy and
	 * then renamed to the original.
	 * 
	 * @return whether the DataFile needs to be compressed.
	 */
	public boolean needsCompress()
	{
		int good = this.getNumRecords();
		int bad = this.getNumDeletedRecords();
		// 3 live and 4 deleted records give true; equal counts give false.
		return bad > good;
	}

	/**
	 * Compresses a DataFile by creating a file with a .copy extension. Then
	 * copying the compressed file over the original and reopening it for
	 * internal usage.
	 * 
	 * @throws IOException
	 *             if a copy file cannot be made or if the replacement is
	 *             unsuccessful.
	 */
	public void compress() throws IOException
	{
		// Order matters: the copy holds only live records and is closed first, then the original
		// is closed and deleted, the copy's bytes are copied to the original name, and reopening
		// rebuilds both indexes with no deleted entries.
		synchronized (this)
		{
			// erase the temp copy file in case of leftovers
			String copyName = fileName + ".copy";
			new File(copyName).delete();

			// clone the data file
			DataFile copy = new DataFile(copyName, this.filter);
			try
			{
				this.cloneStorage(copy);
			}
			finally
			{
				copy.close();
			}

			// close original, move the copy over the original
			this.close();
			File old = new File(this.fileName);
			old.delete();
			// With no live records the copy is empty, backup copies nothing, and openFile creates
			// an empty file.
			copy.backup(this.fileName);

			// cleanup
			old = new File(copyName);
			old.delete();

			// reopen the new file
			this.openFile();
		}
	}

	/**
	 * The name of the file in which this DataFile is represented.
	 * 
	 * @return the name of the file in which the DataFile is represented.
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * If no exceptions are thrown, a copy of this data file has been saved with
	 * the provided name. Nothing is copied if the data file is missing or
	 * empty.
	 * 
	 * @param backupName
	 *            the name in which the backup will be saved.
	 * @throws IOException
	 *             if the backup file cannot be created or written, or the
	 *             data file cannot be read.
	 */
	public void backup(String backupName) throws IOException
	{
		// Copies by path, so it also works on a closed DataFile such as the copy in compress.
		File src = new File(fileName);

		// Don't bother saving away an empty file.
		if (!src.exists() || (src.length() == 0))
		{
			return;
		}

		synchronized (this)
		{
			File copy = createFile(backupName);
			FileInputStream input = new FileInputStream(src);
			try
			{
				FileOutputStream output = new FileOutputStream(copy);
				try
				{
					byte buff[] = new byte[4096];
					int c;
					while ((c = input.read(buff)) > 0)
					{
						output.write(buff, 0, c);
					}
				}
				finally
				{
					output.close();
				}
			}
			finally
			{
				input.close();
			}
		}
	}

	/**
	 * The number of deleted (inactive) records in this data file.
	 * 
	 * @return the number of inactive records.
	 */
	public int getNumDeletedRecords()
	{
		return delIndex.size();
	}

	/**
	 * The number of "active" records in this data file.
	 * 
	 * @return number of active records.
	 */
	public int getNumRecords()
	{
		return index.size();
	}

	private void openFile() throws IOException
	{
		// close and reopen the file
		this.close();
		// Closing first releases any previous file and lock; the indexes are cleared because they
		// are rebuilt from the file below.
		this.index.clear();
		this.delIndex.clear();
		File file = createFile(fileName);
		this.file = new RandomAccessFile(file, (this.readOnly) ? "r" : "rw"); //$NON-NLS-1$ //$NON-NLS-2$
		long len = this.file.length();

		// attempt to grab the lock and position in the file
		FileChannel channel = this.file.getChannel();
		try
		{
			try
			{
				// Locks the whole file, including later growth; a read-only file takes a shared
				// lock because its channel is opened with mode r.
				lock = channel.tryLock(0, Long.MAX_VALUE, readOnly);
			}
			catch (OverlappingFileLockException ignored)
			{
				// already locked within this JVM, retry once below
				LOG.warn("DataFile, " + this.fileName + ", is locked, trying again in 20 ms"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// tryLock returns null while another process holds the lock, and the retry blocks
			// until it is free. Within this JVM the retry throws again, and the file stays open
			// without a lock.
			if (lock == null)
			{
				Thread.sleep(20);
				lock = channel.lock(0, Long.MAX_VALUE, readOnly);
			}
		}
		catch (OverlappingFileLockException e)
		{
			LOG.error("Still unable to lock DataFile, " + this.fileName + ", tried twice..."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while locking DataFile, " + this.fileName); //$NON-NLS-1$
		}

		// validate the filter key stored at the start of a non-empty file
		if (len > 0)
		{
			// Layout: an int key length, the filter key bytes, then repeated header and record
			// bytes. An empty file has no key until its first write.
			int klen = this.file.readInt();
			byte keyb[] = new byte[klen];
			this.file.readFully(keyb, 0, klen);
			if (!filter.isValidKey(keyb))
			{
				throw new InvalidObjectException("Filter mismatch.  File was possibly written using a different filter.");
			}
		}

		// catch problems associated with corrupt files
		try
		{
			// read each header from file putting it into either the deleted
			// stack or the index (header list)
			long offset = this.file.getFilePointer();
			while (offset < len)
			{
				Header header = new Header(null);
				header.readHeader(this.file);
				// The header's start offset, so writeRecord can seek back and overwrite it.
				header.setLocation(offset);

				if (header.isDeleted())
				{
					delIndex.addHeader(header);
				}
				else
				{
					index.addHeader(header);
				}

				// Record bytes follow their header; skipping getRecordSize bytes reaches the next
				// header.
				int num = header.getRecordSize();
				this.file.skipBytes(num);
				offset = this.file.getFilePointer();
			}
		}
		catch (EOFException ignored)
		{
			// truncated file, stop reading headers
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	void writeRecord(Record rec) throws IOException
	{
		synchronized (this)
		{
			Header header = rec.getHeader();
			
			// is flagged for deletion, not added to the index
			if (header.isDeleted())
			{
				// overwrite the header in place with the deleted flag
				this.file.seek(header.getLocation());
				header.writeHeader(this.file);
				delIndex.addHeader(header);
				index.delHeader(header);
				return;
			}
			
			// flag the old version as deleted
			long loc = header.getLocation();
			// Records are never rewritten in place: the old header is marked deleted at its
			// location and the new version is appended.
			if (loc != -1)
			{
				Header old = header.cloneHeader();
				old.delete();
				this.file.seek(loc);
				old.writeHeader(this.file);
				delIndex.addHeader(old);
			}
	
			// write the new version to the end of the file
			BinaryOutputStream out = new BinaryOutputStream();
			int size = rec.writeData(out, this.filter);
			// Set before the header is written, because openFile uses it to skip to the next
			// header.
			header.setRecordSize(size);
	
			long length = this.file.length();
			// The first write to an empty file puts the filter key first, as openFile expects.
			if (length == 0)
			{
				byte keyb[] = this.filter.getValidKey();
				this.file.writeInt(keyb.length);
				this.file.write(keyb);
				length = this.file.length();
			}
	
			this.file.seek(length);
			header.setLocation(length);
			header.writeHeader(this.file);
			file.write(out.toByteArray());
		}
	}

	private File createFile(String fileName) throws IOException
	{
		File file = new File(fileName);
		if (!file.exists())
		{
			File parent = file.getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			file.createNewFile();
		}
		return file;
	}

	private void cloneStorage(DataFile copy) throws IOException
	{
		Iterator<?> it = index.getHeaders();
		while (it.hasNext())
		{
			// for each record, update the storage reference and commit
			Header header = (Header) it.next();
			Record rec = Record.readData(header, file, this.filter);
			rec.setOwner(copy);
			// Reset only after the record is read from this file; -1 makes writeRecord treat the
			// header as new, so nothing in the copy is marked deleted. This file's headers change
			// too, but compress reopens it afterwards.
			header.setLocation(-1);
			rec.commit();
		}
	}
}
