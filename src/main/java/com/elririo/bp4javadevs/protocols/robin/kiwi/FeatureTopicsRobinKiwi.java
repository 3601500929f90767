package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.IFeatureTopics;

import java.util.EnumSet;

/**
 * IFeatureTopic implementation for the <code>RobinKiwi Protocol</code> protocol. <br>
 */
public enum FeatureTopicsRobinKiwi implements IFeatureTopics
{
    /**
     * The <code>KiwiEncapsulation</code> topic.
     * <p>
     */
    KIWIENCAPSULATION,
    
    /**
     * The <code>KiwiFeature</code> topic.
     * <p>
     */
    KIWIFEATURE,
    
    /**
     * The <code>KiwiFirmwareUpdate</code> topic.
     * <p>
     */
    KIWIFIRMWAREUPDATE,
    
    /**
     * The <code>KiwiInternal</code> topic.
     * <p>
     */
    KIWIINTERNAL,
    
    /**
     * The <code>KiwiMacro</code> topic.
     * <p>
     */
    KIWIMACRO,
    
    /**
     * The <code>KiwiPushNotification</code> topic.
     * <p>
     */
    KIWIPUSHNOTIFICATION,
    
    /**
     * The <code>KiwiUploadControl</code> topic.
     * <p>
     */
    KIWIUPLOADCONTROL;

    /**
     * Immutable set of all known IFeatureTopic implementations of the RobinKiwi Protocol protocol. 
     */
    public static final ImmutableSet<FeatureTopicsRobinKiwi> ALL = ImmutableSet.copyOf(EnumSet.allOf(FeatureTopicsRobinKiwi.class));

    /**
     * Topic names are the enum constant names, so renaming a constant changes the name callers
     * receive.
     */
    @Override
    public String getName()
    {        
        // name() is fixed by the constant's declaration and is never localized, so the topic name
        // cannot drift from the constant.
        return name();
    }
}
