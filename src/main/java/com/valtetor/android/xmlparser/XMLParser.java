/*
 * Parses an RSS-style XML stream with DOM into a list of Entry objects, one per item element in
 * document order. Each entry takes the text of the item's first title and link descendants;
 * description and published are always set to empty strings. Configuration, SAX or I/O failures
 * give an empty list rather than an exception.
 */
package com.valtetor.android.xmlparser;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLParser
{

	public List<Entry> parse(InputStream is)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Coalescing merges CDATA into adjacent text, so a title such as "a" followed by a
			// CDATA "b" reads as the single text node "ab".
			dbf.setCoalescing(true);
			// Keep external entities out where the parser supports it
			try
			{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e)
			{
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			return getAllNodes(doc);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{

		}
		// Reached after any caught exception, including an I/O error, which is not logged.
		return new ArrayList<Entry>();
	}

	private List<Entry> getAllNodes(Document doc)
	{
		List<Entry> entries = new ArrayList<Entry>();
		String title = "";
		String url = "";
		String description = "";
		String pubDate = "";
		// Matches item elements at any depth, nested ones included.
		NodeList nList = doc.getElementsByTagName("item");
		for (int i = 0; i < nList.getLength(); i++)
		{
			Node nNode = nList.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE)
			{
				Element eElement = (Element) nNode;
				title = getValue(eElement, "title");
				url = getValue(eElement, "link");
				description = "";
				pubDate = "";
			}
			entries.add(new Entry(title, url, description, pubDate));
		}
		return entries;
	}

	/**
	 * Searches all descendants, so a nested title inside an item counts; a missing tag gives ""
	 * because item(0) is null.
	 */
	public String getValue(Element item, String tagName)
	{
		NodeList n = item.getElementsByTagName(tagName);
		return getTextNodeValue(n.item(0));
	}

	/**
	 * Returns the value of the first direct text child only, so a title holding just a child
	 * element gives "" and leading whitespace text is returned as is.
	 */
	private final String getTextNodeValue(Node node)
	{
		if (null != node)
		{
			if (node.hasChildNodes())
			{
				Node child = node.getFirstChild();
				while (null != child)
				{
					if (child.getNodeType() == Node.TEXT_NODE)
					{
						return (child.getNodeValue());
					}
					child = child.getNextSibling();
				}
			}
		}
		return "";
	}

	/**
	 * Reformats a day-name date with zone offset into month-day-year using the default locale for
	 * names; any parse failure returns the input unchanged.
	 */
	private String parseDate(String dateString)
	{
		try
		{
			DateFormat formatter = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss Z", Locale.getDefault());
			DateFormat convertToDate = new SimpleDateFormat("MM-dd-yyyy",
					Locale.getDefault());
			Date d = formatter.parse(dateString);

			dateString = convertToDate.format(d);
		}
		catch (ParseException e)
		{
		}
		catch (Exception e)
		{
		}
		return dateString;
	}

	/**
	 * Fields are final, so an entry cannot change after parsing.
	 */
	public static class Entry
	{
		public final String description;

		public final String title;
		public final String link;
		public final String published;

		Entry(String title, String link, String description, String published)
		{
			this.description = description;
			this.title = title;
			this.link = link;
			this.published = published;
		}
	}
}
