package org.andengine.extension.tmx;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.content.res.AssetManager;
import android.util.Pair;

/**
 * Stand-in for AndEngine's TMXLoader: reads a Tiled XML map from the assets. Tilesets get a texture
 * the size of their image; one whose image is also used by a tileset of the shared map takes that
 * map's texture. Tile data is not read.
 */
public class TMXLoader {
	private final AssetManager mAssetManager;
	private final TextureManager mTextureManager;

	/**
	 * The vertex buffer object manager is ignored in this stub, as no layer is drawn, while
	 * AndEngine's loader passes it on to the layers it builds.
	 */
	public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mAssetManager = pAssetManager;
		this.mTextureManager = pTextureManager;
	}

	/**
	 * @param pSharedMap a map whose textures are lent to tilesets with the same image, or null.
	 */
	public TMXTiledMap loadFromAsset(final String pAssetPath, final TMXTiledMap pSharedMap) throws TMXLoadException {
		try {
			final Element root;
			final InputStream in = this.mAssetManager.open(pAssetPath);
			try {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				in.close();
			}
			final String folder = pAssetPath.substring(0, pAssetPath.lastIndexOf('/') + 1);
			final int mapWidth = toInt(root, "width") * toInt(root, "tilewidth");
			final int mapHeight = toInt(root, "height") * toInt(root, "tileheight");
			final TMXTiledMap map = new TMXTiledMap();
			for (final Element e : children(root, null)) {
				final String tag = e.getTagName();
				if (tag.equals("tileset")) {
					map.getTMXTileSets().add(this.readTileSet(e, folder, pSharedMap));
				} else if (tag.equals("layer")) {
					map.getTMXLayers().add(new TMXLayer(attr(e, "name"), mapWidth, mapHeight));
				} else if (tag.equals("objectgroup")) {
					final TMXObjectGroup group = new TMXObjectGroup(attr(e, "name"));
					for (final Element o : children(e, "object")) {
						group.getTMXObjects().add(readObject(o));
					}
					map.getTMXObjectGroups().add(group);
				}
			}
			return map;
		} catch (final TMXLoadException e) {
			throw e;
		} catch (final Exception e) {
			throw new TMXLoadException("Could not load map '" + pAssetPath + "'", e);
		}
	}

	private TMXTileSet readTileSet(final Element pTileSet, final String pFolder, final TMXTiledMap pSharedMap) throws IOException, TMXLoadException {
		final String name = attr(pTileSet, "name");
		final ArrayList<Element> images = children(pTileSet, "image");
		// A tileset kept in an external file has no image child and so fails here, while
		// AndEngine's loader reads such tilesets with its TSX loader.
		if (images.isEmpty()) {
			throw new TMXLoadException("Tileset '" + name + "' has no image", null);
		}
		final Element image = images.get(0);
		final String source = normalize(pFolder + attr(image, "source"));
		ITexture texture = null;
		if (pSharedMap != null) {
			for (final TMXTileSet shared : pSharedMap.getTMXTileSets()) {
				if (source.equals(shared.getImageSource())) {
					texture = shared.getTexture();
					break;
				}
			}
		}
		if (texture == null) {
			int width = toInt(image, "width");
			int height = toInt(image, "height");
			if (width <= 0 || height <= 0) {
				/* The PNG header holds the size: signature (8), chunk length (4), "IHDR" (4), width, height. */
				final DataInputStream png = new DataInputStream(this.mAssetManager.open(source));
				try {
					png.skipBytes(16);
					width = png.readInt();
					height = png.readInt();
				} finally {
					png.close();
				}
			}
			texture = new Texture(this.mTextureManager, width, height);
			texture.load();
		}
		return new TMXTileSet(name, source, texture, toInt(pTileSet, "tilewidth"), toInt(pTileSet, "tileheight"), toInt(pTileSet, "margin"), toInt(pTileSet, "spacing"));
	}

	private static TMXObject readObject(final Element pObject) {
		final TMXObject object = new TMXObject(attr(pObject, "name"), attr(pObject, "type"), toInt(pObject, "x"), toInt(pObject, "y"), toInt(pObject, "width"), toInt(pObject, "height"));
		for (final Element properties : children(pObject, "properties")) {
			for (final Element property : children(properties, "property")) {
				object.getTMXObjectProperties().add(new TMXObjectProperty(attr(property, "name"), attr(property, "value")));
			}
		}
		for (final Element polyline : children(pObject, "polyline")) {
			final String points = attr(polyline, "points");
			if (points == null) {
				continue;
			}
			for (final String point : points.trim().split("\\s+")) {
				final String[] xy = point.split(",");
				object.getTMXObjectPolyline().add(new Pair<Integer, Integer>(round(xy[0]), round(xy[1])));
			}
		}
		return object;
	}

	/** The attribute's value, or null when it is absent. */
	private static String attr(final Element pElement, final String pName) {
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
	}

	/** A number attribute rounded to a whole number (Tiled may write decimals); 0 when absent. */
	private static int toInt(final Element pElement, final String pName) {
		final String value = attr(pElement, pName);
		return value == null ? 0 : round(value);
	}

	private static int round(final String pNumber) {
		return Math.round(Float.parseFloat(pNumber.trim()));
	}

	/** Child elements with the given tag (any tag when null). */
	private static ArrayList<Element> children(final Element pParent, final String pTag) {
		final ArrayList<Element> result = new ArrayList<Element>();
		final NodeList nodes = pParent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			final Node node = nodes.item(i);
			if (node instanceof Element && (pTag == null || ((Element) node).getTagName().equals(pTag))) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/** Resolves "." and ".." in an asset path. */
	private static String normalize(final String pPath) {
		final ArrayList<String> parts = new ArrayList<String>();
		for (final String part : pPath.split("/")) {
			if (part.equals("..")) {
				if (!parts.isEmpty()) {
					parts.remove(parts.size() - 1);
				}
			} else if (!part.isEmpty() && !part.equals(".")) {
				parts.add(part);
			}
		}
		return String.join("/", parts);
	}
}
