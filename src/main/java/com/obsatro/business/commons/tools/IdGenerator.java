/*
 * Hands out increasing long IDs that survive restarts by persisting only an upper bound, which is
 * advanced one chunk at a time through GenericSerializableDao. init must run before generateId,
 * because it loads the stored bound and starts counting from it. After a restart, IDs between the
 * last one used and that bound are skipped.
 */
package com.obsatro.business.commons.tools;

public class IdGenerator {

    private volatile long currentId;
    private volatile Long allocatedToId;
    private final long allocatePerChunk;
    private final String messageIdGeneratorFileName;
    private GenericSerializableDao<Long> messageIdDao;

    public IdGenerator(BaseDirContext context, String messageIdGeneratorFileName, long allocatePerChunk) {
        this.messageIdGeneratorFileName = messageIdGeneratorFileName;
        this.allocatePerChunk = allocatePerChunk;
        messageIdDao = new GenericSerializableDao<Long>(context);
    }

    public synchronized void init() {
        allocatedToId = messageIdDao.load(messageIdGeneratorFileName);
        if (allocatedToId == null) {
            allocatedToId = 0L;
        }
        currentId = allocatedToId;
    }

    public synchronized long generateId() {
        checkAndAllocateNextChunk();
        long result = currentId;
        currentId++;
        return result;
    }

    public synchronized String generateId(String postfix) {
        String result = generateId() + postfix;
        return result;
    }

    private void checkAndAllocateNextChunk() {
        // Example with a chunk of 100: after init from 0, the first call saves 100 and returns 0.
        // The next calls return 1 to 99 without saving, and the call at 100 saves 200.
        if (currentId == allocatedToId) {
            allocatedToId += allocatePerChunk;
            messageIdDao.save(allocatedToId, messageIdGeneratorFileName);
        }
    }
}
