package com.evvara.hypermarket.app.utility;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the directions service for a route between two points and reads its XML reply: the route
 * points come from the start and end of each step, the distance from the leg's last distance value.
 */
public class GetRouteBetweenTwoMall {

	// Base URL of the directions service; the query follows it.
	public static String url_head = "http://maps.googleapis.com/maps/api/directions/xml?";

	/**
	 * Returns the parsed reply, or null when the service cannot be reached or the reply is not XML.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = url_head + "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			InputStream in = response.getEntity().getContent();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The route's length in metres. The leg's own distance is the last distance element.
	 */
	public int getDistanceValue(Document doc) {
		NodeList distances = doc.getElementsByTagName("distance");
		Element distance = (Element) distances.item(distances.getLength() - 1);
		String value = distance.getElementsByTagName("value").item(0).getTextContent();
		return Integer.parseInt(value.trim());
	}

	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			if (i == 0) {
				points.add(getPoint(step, "start_location"));
			}
			points.add(getPoint(step, "end_location"));
		}
		return points;
	}

	private LatLng getPoint(Element step, String name) {
		Element location = (Element) step.getElementsByTagName(name).item(0);
		double lat = Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent());
		double lng = Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent());
		return new LatLng(lat, lng);
	}
}
