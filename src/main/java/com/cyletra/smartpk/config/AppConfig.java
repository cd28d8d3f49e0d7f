/*
 * Holds the app configuration that Gson deserializes. supportLinks arrives as a JSON string and is
 * parsed a second time into the SupportLinks object.
 */
package com.cyletra.smartpk.config;

import storage.FileUtils;

public class AppConfig {
    private String supportLinks;
    private String updateApp;
    private SupportLinks supportLinksObj;
    private String resourceUrl;

    public void build() {
        // This must run after deserialization. Until it does, getSupportLinks returns null.
        this.supportLinksObj = FileUtils.gson.fromJson(this.supportLinks, SupportLinks.class);
    }

    public String getResourceUrl() {
        return this.resourceUrl;
    }

    /**
     * This returns the object that build parsed, not the raw supportLinks string.
     */
    public SupportLinks getSupportLinks() {
        return this.supportLinksObj;
    }

    /**
     * Each link pairs display text with a URL, and only the URL has a getter.
     */
    public class Link {
        private String text;
        private String url;

        public String getUrl() {
            return this.url;
        }
    }


    public class SupportLinks {
        private Link x86APKInstallGuide;
        private Link facebook;
        private Link manualInstallGuide;
        private Link installGuide;
        private Link discord;

        public Link getDiscord() {
            return this.discord;
        }

        public Link getFacebook() {
            return this.facebook;
        }

        public Link getInstallGuide() {
            return this.installGuide;
        }

        public Link getManualInstallGuide() {
            return this.manualInstallGuide;
        }

        public Link getX86APKInstallGuide() {
            return this.x86APKInstallGuide;
        }
    }

}
