/*
 * Lists the RobinKiwi features, each pairing a feature id and a topic with the message ids it
 * covers. The static block builds ALL from the constants' names and ids. The direction getters
 * split a feature's ids by looking them up in the registry's MO and MT code sets.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.elririo.bp4javadevs.IFeatureNames;

/**
 * The features of the RobinKiwi protocol, one per topic, that the smartphone announces to the messaging server.
 */
public enum FeatureNamesRobinKiwi implements IFeatureNames
{
    /**
     * Arguments are feature id, topic, then message ids; e.g. KIWIENCAPSULATION has id 2 and
     * messages 6402 and 6403.
     */
    KIWIMACRO(1, FeatureTopicsRobinKiwi.KIWIMACRO, 6401),
    KIWIENCAPSULATION(2, FeatureTopicsRobinKiwi.KIWIENCAPSULATION, 6402, 6403),
    KIWIPUSHNOTIFICATION(3, FeatureTopicsRobinKiwi.KIWIPUSHNOTIFICATION, 6406),
    KIWIINTERNAL(4, FeatureTopicsRobinKiwi.KIWIINTERNAL, 6407),
    KIWIFEATURE(5, FeatureTopicsRobinKiwi.KIWIFEATURE, 6408, 6409, 6410),
    KIWIFIRMWAREUPDATE(6, FeatureTopicsRobinKiwi.KIWIFIRMWAREUPDATE, 6411, 6412, 6413, 6414, 6415),
    KIWIUPLOADCONTROL(7, FeatureTopicsRobinKiwi.KIWIUPLOADCONTROL, 6416);

    /**
     * Feature name to feature id, of all features.
     */
    public static final ImmutableMap<String, Integer> ALL;

    /**
     * Runs after every constant is constructed, so values() is complete here; names come from
     * name(), so no key repeats and build() does not fail.
     */
    static
    {
        ImmutableMap.Builder<String, Integer> builder = ImmutableMap.builder();
        for (FeatureNamesRobinKiwi feature : values())
        {
            builder.put(feature.getName(), feature.getId());
        }
        ALL = builder.build();
    }

    private final int id;

    private final FeatureTopicsRobinKiwi topic;

    private final ImmutableSet<Short> messageIds;

    private FeatureNamesRobinKiwi(int id, FeatureTopicsRobinKiwi topic, int... messageIds)
    {
        this.id = id;
        this.topic = topic;
        ImmutableSet.Builder<Short> builder = ImmutableSet.builder();
        for (int messageId : messageIds)
        {
            // The ids used here, 6401 to 6416, fit in a short, so the cast keeps their values; a
            // repeated id would be stored only once.
            builder.add((short) messageId);
        }
        this.messageIds = builder.build();
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public int getVersion()
    {
        // Every feature of this protocol reports version 1.
        return 1;
    }

    @Override
    public String getName()
    {
        // The constant name, so the keys of ALL are exactly the constant names.
        return name();
    }

    @Override
    public FeatureTopicsRobinKiwi getTopic()
    {
        return topic;
    }

    @Override
    public ImmutableSet<Short> getMessageIds()
    {
        return messageIds;
    }

    /** Ids sent both ways (in the MO and the MT set of the registry). */
    @Override
    public ImmutableSet<Short> getTOMessageIds()
    {
        return Sets.intersection(Sets.intersection(messageIds, MessageRegistryRobinKiwi.MESSAGE_CODES_MO),
                MessageRegistryRobinKiwi.MESSAGE_CODES_MT).immutableCopy();
    }

    @Override
    public ImmutableSet<Short> getMOMessageIds()
    {
        // Ids only in the MO set; an id in both sets goes only to getTOMessageIds, so the three
        // direction sets never overlap. The result is recomputed on each call and copied out of
        // Guava's live set views.
        return Sets.difference(Sets.intersection(messageIds, MessageRegistryRobinKiwi.MESSAGE_CODES_MO),
                MessageRegistryRobinKiwi.MESSAGE_CODES_MT).immutableCopy();
    }

    @Override
    public ImmutableSet<Short> getMTMessageIds()
    {
        return Sets.difference(Sets.intersection(messageIds, MessageRegistryRobinKiwi.MESSAGE_CODES_MT),
                MessageRegistryRobinKiwi.MESSAGE_CODES_MO).immutableCopy();
    }

    @Override
    public ImmutableSet<Short> getCFGMessageIds()
    {
        // No configuration message ids exist for this protocol, so the set is always empty.
        return ImmutableSet.of();
    }
}
