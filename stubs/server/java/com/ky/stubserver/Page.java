/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * A small UTF-8 HTML page served under <base>h5/<fieldName>: a title and paragraphs of plain text,
 * or ready-made body HTML for pages that need more (the customer-service chat page), then a list of
 * links that call the bridge object the app adds to the page's WebView (link()).
 */
package com.ky.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Page {

    private final String title;
    private final List<String> paragraphs;
    private final String bodyHtml;
    private final List<String> links = new ArrayList<String>();

    public Page(String title, List<String> paragraphs) {
        this.title = title == null ? "" : title;
        this.paragraphs = paragraphs == null ? new ArrayList<String>() : paragraphs;
        this.bodyHtml = null;
    }

    private Page(String title, String bodyHtml) {
        this.title = title == null ? "" : title;
        this.paragraphs = new ArrayList<String>();
        this.bodyHtml = bodyHtml;
    }

    public static Page of(String title, String... paragraphs) {
        return new Page(title, Arrays.asList(paragraphs));
    }

    /** A page whose body is given as HTML (not escaped). */
    public static Page html(String title, String bodyHtml) {
        return new Page(title, bodyHtml);
    }

    /**
     * Adds a link that calls a method of the app's bridge object with string arguments, e.g.
     * link("项目", "keyiJs", "exhProjectList", "301") calls keyiJs.exhProjectList('301').
     */
    public Page link(String text, String bridge, String method, String... args) {
        StringBuilder js = new StringBuilder("javascript:").append(bridge).append('.').append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "'" : ",'");
            // printable ASCII as it is, but for the quote, the backslash and the percent sign (a
            // javascript: URL is percent-decoded); those and anything else as a unicode escape
            for (char c : args[i].toCharArray()) {
                if (c >= ' ' && c <= '~' && c != '\'' && c != '\\' && c != '%') {
                    js.append(c);
                } else {
                    js.append(String.format("\\u%04x", (int) c));
                }
            }
            js.append('\'');
        }
        js.append(')');
        links.add("<li><a href=\"" + escape(js.toString()) + "\">" + escape(text) + "</a></li>");
        return this;
    }

    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<title>").append(escape(title)).append("</title>\n")
                .append("<style>body{font-family:sans-serif;margin:16px;line-height:1.6;color:#333}")
                .append("h1{font-size:20px}p{font-size:15px}</style>\n</head>\n<body>\n");
        if (bodyHtml != null) {
            sb.append(bodyHtml);
        } else {
            sb.append("<h1>").append(escape(title)).append("</h1>\n");
            for (String p : paragraphs) {
                sb.append("<p>").append(escape(p)).append("</p>\n");
            }
        }
        if (!links.isEmpty()) {
            sb.append("<ul>\n");
            for (String link : links) {
                sb.append(link).append('\n');
            }
            sb.append("</ul>\n");
        }
        sb.append("</body>\n</html>\n");
        return sb.toString();
    }

    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
