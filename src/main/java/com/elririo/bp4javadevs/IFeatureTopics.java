package com.elririo.bp4javadevs;

/**
 * A topic that groups features (see {@link IFeatureNames#getTopic()}).
 */
public interface IFeatureTopics {

  String getName();
}
