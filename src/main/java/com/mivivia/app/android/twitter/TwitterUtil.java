package com.mivivia.app.android.twitter;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * One TwitterFactory with the app's consumer key and secret; the hosts come from
 * twitter4j.properties.
 */
public class TwitterUtil {
	private static final TwitterUtil instance = new TwitterUtil();
	private final TwitterFactory twitterFactory = new TwitterFactory(new ConfigurationBuilder()
			.setOAuthConsumerKey(TwitterToggleButton.twitter_consumer_key)
			.setOAuthConsumerSecret(TwitterToggleButton.twitter_secret_key).build());

	public static TwitterUtil getInstance() {
		return instance;
	}

	public TwitterFactory getTwitterFactory() {
		return twitterFactory;
	}
}
