package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.tools.BaseDirContext;
import com.obsatro.business.commons.tools.GenericSerializableDao;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queue of outbound messages (synchronized, persistent)
 */
public class OutboundQueue
{
    static private final String              LOG_TAG                         = OutboundQueue.class.getName();

    /** Filename suffix for message header files */
    public static final String               MESSAGE_HEADER_FILENAME_SUFFIX  = "header";

    final private BaseDirContext             context;
    final private String                     userId;
    final private CoreConstants.MessageType  messageType;
    /**
     * All methods here that read or change this list synchronize on it, so it also serves as the
     * lock for the disk operations that go with those changes.
     */
    final private LinkedList<OutboundMessageHeader> messageHeaderQueue               = new LinkedList<OutboundMessageHeader>();

    private GenericSerializableDao<OutboundMessage> messageDao;
    private GenericSerializableDao<OutboundMessageHeader> messageHeaderDao;
    
    /**
     * May stay null. getMessageCount() then always scans the disk, and push() skips the wake-up.
     */
    private Transceiver<?>                       transceiver;
    private final OnOutboundQueueStatusListener  onOutboundQueueStatusListener;

    /**
     * Methods which implements this interface can listen on the status of an outbound queue
     */
    public interface OnOutboundQueueStatusListener
    {
        /**
         * @param messageCount
         *            the amount of messages which are contained in outbound queue
         */
        void onOutboundQueueStatusChanged(final int messageCount);
    }

    /**
     * @param context
     * @param messageType
     * @param userId
     * @param onOutboundQueueStatusListener
     */
    public OutboundQueue(BaseDirContext context, CoreConstants.MessageType messageType, String userId,
            OnOutboundQueueStatusListener onOutboundQueueStatusListener)
    {
        super();
        this.context = context;
        this.messageType = messageType;
        this.userId = userId;
        this.onOutboundQueueStatusListener = onOutboundQueueStatusListener;
        this.messageDao = new GenericSerializableDao<OutboundMessage>(context);
        this.messageHeaderDao = new GenericSerializableDao<OutboundMessageHeader>(context);
    }

    /**
     * @param transceiver
     *            the transceiver to set
     */
    public void setTransceiver(Transceiver<?> transceiver)
    {
        this.transceiver = transceiver;
    }

    /**
     * @param messageFileName
     *            file name of the outbound message
     * @return the loaded outbound message or null if it could not be loaded
     */
    private OutboundMessage loadOutboundMessage(String messageFileName)
    {
        OutboundMessage outboundMessage = this.messageDao.load(messageFileName);
        
        if (outboundMessage != null)
            Log.d(LOG_TAG, "Loaded OutboundMessage with content: '" + outboundMessage.getOutboundMessageHeader().getBinaryProtocolMessageName());

        return outboundMessage; 
    }

    /**
     * @param messageHeaderName
     *            file name of the outbound message header
     * @return the loaded outbound message header or null if it could not be loaded
     */
    private OutboundMessageHeader loadOutboundMessageHeader(String messageHeaderName)
    {
        OutboundMessageHeader outboundMessageHeader = messageHeaderDao.load(messageHeaderName);

        if (outboundMessageHeader != null)
            Log.d(LOG_TAG, "Loaded OutboundMessageHeader with content: '" + outboundMessageHeader.getBinaryProtocolMessageName());
        
        return outboundMessageHeader;
    }

    /**
     * Delete all persisted messages and all messages currently hold in memory (purge queue)
     */
    public void purge()
    {
        synchronized (this.messageHeaderQueue)
        {
            Log.i(LOG_TAG, "Purging message queue of type '" + this.messageType + "'...");
            
            this.messageHeaderQueue.clear();
            
            // delete all persisted messages of this user and message type
            final String fileNamePattern = "." + this.userId + "." + messageType.suffix;
            // Files are deleted inside the filter while listFiles() scans. The filter returns
            // false, so the result is always empty and is ignored. Every file whose name ends with
            // the segment or contains it followed by a dot goes; for example, user "u1" and suffix
            // "x" give ".u1.x".
            context.getFilesDir().listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    if (name.endsWith(fileNamePattern) || name.contains(fileNamePattern + "."))
                    {
                        File fileToDelete = new File(dir, name);
                        fileToDelete.delete();
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * Deletes all messages which are marked as 'purgeable'
     */
    public void purgePurgeables()
    {
        synchronized (this.messageHeaderQueue)
        {
            // Entries are removed through the iterator; removing them from the list directly
            // inside this loop would throw ConcurrentModificationException.
            for (Iterator<OutboundMessageHeader> iter = messageHeaderQueue.iterator(); iter.hasNext();)
            {
                OutboundMessageHeader msgHeader = iter.next();
                
                if (msgHeader.isPurgeable())
                {
                    iter.remove();
                    this.delete(msgHeader.getMessageFileName(), msgHeader.getMessageHeaderFileName());
                }
            }
        }
    }
    
    /**
     * Deletes all messages which have a time-to-live
     */
    public void purgeTransient()
    {
        synchronized (this.messageHeaderQueue)
        {
            Log.i(LOG_TAG, "Purging all transient messages of message queue of type '" + this.messageType + "'...");
            
            for (Iterator<OutboundMessageHeader> iter = messageHeaderQueue.iterator(); iter.hasNext();)
            {
                OutboundMessageHeader msgHeader = iter.next();
                
                // Any header carrying a TTL counts as transient, whether or not it has expired.
                // Headers with a null TTL stay both in memory and on disk.
                if (msgHeader.getTtl() != null)
                {
                    this.delete(msgHeader.getMessageFileName(), msgHeader.getMessageHeaderFileName());
                    iter.remove();
                }
            }
        }
    }
    
    /**
     * Restore persisted messages
     */
    public void restore()
    {
        synchronized (this.messageHeaderQueue)
        {
            Log.i(LOG_TAG, "Restoring message queue of type '" + this.messageType + "'...");
            
            // The queue is rebuilt only from disk, so an in-memory header whose file no longer
            // exists is dropped here.
            messageHeaderQueue.clear();
            
            // For example, user "u1" and suffix "x" match header names ending in ".u1.x.header".
            final String headerFileNameSuffix = "." + userId + "." + this.messageType.suffix + "." + MESSAGE_HEADER_FILENAME_SUFFIX;
            File[] files = context.getFilesDir().listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String filename)
                {
                    return filename.endsWith(headerFileNameSuffix);
                }
            });

            //determine now before loops. Time is only used to skip expired messages
            long now = System.currentTimeMillis();

            // listFiles() returns null if the directory does not exist or cannot be read.
            if ((files != null) && (files.length > 0)) //do nothing if no header file found
            {
                for (File headerFile : files)
                {
                    final String secondaryName = headerFile.getName();
                    OutboundMessageHeader outboundMessageHeader = loadOutboundMessageHeader(secondaryName);

                    //handle the case of the header being corrupt; delete the ".header" file and the corresponding body file
                    if (outboundMessageHeader == null)
                        deleteFileZombies(secondaryName);
                    else
                    {
                    	//if outbound message has expired, delete it instead of adding it into the queue
                    	if (!outboundMessageHeader.isExpired(now))
                    		messageHeaderQueue.add(outboundMessageHeader);
                    	else
                    	{
                            Log.i(LOG_TAG, "discarding expired message, id = '" + outboundMessageHeader.getId() + "'");
                            // Expired messages are removed from disk as well, so the next restore
                            // does not find them again.
                            delete(outboundMessageHeader.getMessageFileName(), outboundMessageHeader.getMessageHeaderFileName());
                    	}
                    }
                }
            }
         
            // listFiles() gives no guaranteed order, so the comparator alone decides the queue
            // order.
            Collections.sort(messageHeaderQueue, new OutboundMessageHeaderComparator());

            // The listener gets the in-memory size, counted after expired and corrupt entries were
            // dropped.
            Log.i(LOG_TAG, "Successfully restored " + messageHeaderQueue.size() + " messages of type '" + this.messageType + "'");
            
            // update the number of messages
            onOutboundQueueStatusListener.onOutboundQueueStatusChanged(messageHeaderQueue.size());
        }
    }

    /**
     * Delete header file and corresponding body file
     * 
     * @param secondaryName - the file name of the message header; message and header are siblings.
     */
    private void deleteFileZombies(String secondaryName) {
        File queueDir = context.getFilesDir(); //message queue directory

        // The body name is the header name without ".header"; for example, "a.u1.x.header" gives
        // "a.u1.x".
        final String bodyFileName = secondaryName.replace("." + MESSAGE_HEADER_FILENAME_SUFFIX, "");
        File headerFile = new File(queueDir, secondaryName);
        File bodyFile = new File(queueDir, bodyFileName);

        Log.e(LOG_TAG, "Unable to load outbound message header, ignoring outbound message, " +
                "trying to delete header '" + headerFile.getAbsolutePath() + "' and body '" + bodyFile.getAbsolutePath() + "'");

        //just delete the persistent data 
        headerFile.delete();
        bodyFile.delete();
    }

    /**
     * Counts unexpired header files on disk. Every header is loaded, and a corrupt one is deleted
     * together with its body. This method is called only from getMessageCount(), under the queue
     * lock.
     */
    private int getPersistedMessageCount()
    {
        final String headerFileNameSuffix = "." + this.userId + "." + this.messageType.suffix + "." + MESSAGE_HEADER_FILENAME_SUFFIX;

        File queueDir = context.getFilesDir();
        // An AtomicInteger is used as the counter because the anonymous filter cannot assign to a
        // captured local.
        final AtomicInteger messageCount = new AtomicInteger();

        //determine now before loops. Time is only used to skip expired messages
        final long now = System.currentTimeMillis();

        // The filter does the counting and returns false, so listFiles() collects no names.
        queueDir.listFiles(new FilenameFilter()
        {
            public boolean accept(File dir, String filename)
            {
                if (filename.endsWith(headerFileNameSuffix)) //look for message header
                {
                    OutboundMessageHeader outboundMessageHeader = loadOutboundMessageHeader(filename);
                    //handle the case of the header being corrupt; delete the ".header" file and the corresponding body file
                    if (outboundMessageHeader == null)
                        deleteFileZombies(filename);
                    else
                    {
                        if (!outboundMessageHeader.isExpired(now)) //don't count expired messages
                        {
                            messageCount.incrementAndGet();
                        }
                    }
                }
                return false;
            }
        });
        return messageCount.get();
    }

    /**
     * @return the amount of messages which are contained in outbound queue (in memory if connected, else persisted).
     */
    public int getMessageCount() {
        // When connected, the in-memory size is used. Otherwise every header file is loaded from
        // disk, and corrupt ones are deleted as a side effect.
        synchronized (this.messageHeaderQueue) {
            // if transceiver is connected then use the current message count of the in-memory queue
            if (this.transceiver != null && this.transceiver.isConnected())
                return messageHeaderQueue.size();

            // if transceiver is not connected then use the current message count of the persistent queue
            return getPersistedMessageCount();
        }
    }

    /**
     * Returns and removes the front of this queue, or returns null if this queue is empty
     * 
     * @return front of this queue or null if this queue is empty
     */
    public OutboundMessage popMessage()
    { 
        synchronized (this.messageHeaderQueue)
        {
            Log.i(LOG_TAG, "Popping next message from message queue for type '" + this.messageType + "'...");
            
            OutboundMessage message = null;
            
            // Keeps taking entries until one is unexpired and its body loads, so one call can drop
            // several dead entries. Null means the queue ran empty.
            while (!messageHeaderQueue.isEmpty() && (message == null))
            {
            	// Only the in-memory entry is removed, and the listener is told after each
            	// removal. The files of a returned message stay on disk, so restore() brings it
            	// back unless delete() is called for it.
            	OutboundMessageHeader messageHeader = messageHeaderQueue.removeFirst();
                
            	//inform observer about updated queue size (1 item has been removed from main queue)
                onOutboundQueueStatusListener.onOutboundQueueStatusChanged(getMessageCount());
                
                long now = System.currentTimeMillis();
                if (messageHeader.isExpired(now))
                {
                	//remove and delete message if Time-To-Live is expired
                	Log.i(LOG_TAG, "Found expired outbound message (type = '" + messageHeader.getBinaryProtocolMessageName() + 
                			"', id = '" + messageHeader.getId() + "'), removing and deleting it...");
                	
                	delete(messageHeader.getMessageFileName(), messageHeader.getMessageHeaderFileName());
                } 
                else 
                {
                	Log.i(LOG_TAG, "Found unexpired outbound message (type = '" + messageHeader.getBinaryProtocolMessageName() + 
                			"', id = '" + messageHeader.getId() + "')...");
                	message = loadOutboundMessage(messageHeader.getMessageFileName());
                	if(message==null)
                	{
                        Log.e(LOG_TAG, "Unable to load outbound message body (type = '" + messageHeader.getBinaryProtocolMessageName() + 
                                "', id = '" + messageHeader.getId() + "'), ignoring and deleting the zombies '" + 
                                messageHeader.getMessageFileName() + "' and '" + messageHeader.getMessageHeaderFileName() + "'...");
                        // Both files are deleted so that a later restore does not bring back a
                        // header without a body.
                        delete(messageHeader.getMessageFileName(), messageHeader.getMessageHeaderFileName());                        
                	}
                }                                
            }
        
            return message;
        }
    }

    /**
     * Pushes a message to the end of this queue and wakes up transceiver sender.
     * 
     * @param messageToSave
     */
    public void push(OutboundMessage messageToSave)
    {
        synchronized (this.messageHeaderQueue)
        {
            Log.i(LOG_TAG, "Pushing outbound message (type = '" + 
                    messageToSave.getOutboundMessageHeader().getBinaryProtocolMessageName() +
                    "', id = '" + messageToSave.getOutboundMessageHeader().getId() + "') to queue");
            
            // The body is written before the header because restore() finds messages only through
            // their header files.
            this.messageDao.save(messageToSave, messageToSave.getOutboundMessageHeader().getMessageFileName());
            this.messageHeaderDao.save(messageToSave.getOutboundMessageHeader(), messageToSave.getOutboundMessageHeader().getMessageHeaderFileName());
            messageHeaderQueue.add(messageToSave.getOutboundMessageHeader());
            //inform observer about updated queue size (1 item has been added to main queue)
            onOutboundQueueStatusListener.onOutboundQueueStatusChanged(getMessageCount());
        }
        
        // The wake-up runs after the queue lock is released, so this method never holds the queue
        // lock while taking the sender thread's monitor.
        if (transceiver != null)
        {
            Log.i(LOG_TAG, "Informing transceiver about outbound message (type = '" + 
                    messageToSave.getOutboundMessageHeader().getBinaryProtocolMessageName() +
                    "', id = '" + messageToSave.getOutboundMessageHeader().getId() + "')");

            transceiver.wakeUpSender(); //inform transceiver to wake up
        }
    }

    /**
     * Deletes only the body and header files. It leaves the in-memory queue alone and takes no
     * lock, so callers that also change the queue hold the lock themselves.
     */
    public void delete(String messageToDelete, String messageHeaderToToDelete)
    {
        Log.i(LOG_TAG, "Deleting message '" + messageToDelete + " and header '" + messageHeaderToToDelete + "'...");
        this.messageDao.delete(messageToDelete);
        this.messageHeaderDao.delete(messageHeaderToToDelete);
    }

}
