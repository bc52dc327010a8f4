package ui.widget;

import app.actor.AtlasRegistry;
import app.game.GameUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import app.game.BaseActor;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * draw texture as a progressive arc
 */
public class ProgressArc extends Actor {
	
	static final float ARC_DEPTH = Color.WHITE.toFloatBits();
	
	boolean clipToParent;
	float progress;
	/**
	 * Room for 7 vertices of 5 floats each: x, y, packed colour, u, v.
	 */
	float[] vertices = new float[7*5];
	/**
	 * A triangle fan around vertex 0; n vertices give n-2 triangles, so 15 indices cover 7
	 * vertices.
	 */
	short[] triangleIndices = {0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6};
	int sectorCount = 3;
	/**
	 *  Vertex position must be with respect to the Stage Coordinate space.
	 *  The pivot should point to the middle of the texture
	 */
	Vector2 pivot = new Vector2();
	
	/** Original region texture */
	Texture region;
	
	/** Cached region bounds */
	TextureRegion bounds;
	
	/** Texture half-width in Stage space */
	float halfWidth, halfHeight;
	
	/** Center point in Stage Coordinates */
	float centerX, centerY;
	
	/** Content Width in Texture Space */
	float width, height;
	
	/** Content Center in Texture Space */
	float contentX, contentY;
	
	/** Left and Right borders in Stage space */
	float left, right, top, bottom;
	
	float angle1, angle2, angle3, angle4;
	
	float[] firstVertices, secondVertices, thirdVertices,
		fourthVertices, fifthVertices, sixthVertices;

	public ProgressArc(TextureRegion region) 
	{
		this.region = region.getTexture();
		this.bounds = new TextureRegion(region);
		
		setSize(region.getRegionWidth(), region.getRegionHeight());
		
		// initialize position
		halfWidth  = region.getRegionWidth() / 2;
		halfHeight = region.getRegionHeight() / 2;
		centerX = region.getRegionX() + halfWidth;
		centerY = region.getRegionY() + halfHeight;
		
		// initialize real content center
		width  = region.getU2() - region.getU();
		height = region.getV2() - region.getV();
		contentX = (width / 2)  + region.getU();
		contentY = (height / 2) + region.getV();
		
		// borders and quadrant angles
		left   = centerX - halfWidth; 
		right  = centerX + halfWidth; 
		top    = centerY + halfHeight; 
		bottom = centerY - halfHeight;
		// Angles are measured clockwise from straight up; angle1 to angle4 are where the ray
		// reaches the four corners, starting top right.
		angle1 = (float) (Math.PI / 2.0 - Math.atan2(halfHeight, halfWidth));
		angle2 = (float) (Math.PI / 2.0 - Math.atan2(-halfHeight, halfWidth));
		angle3 = (float) (Math.PI / 2.0 - Math.atan2(-halfHeight, -halfWidth));
		angle4 = (float) (Math.PI * 2.0 - (Math.atan2(halfHeight, -halfWidth) - Math.PI / 2.0));
		
		// update vertices array
		firstVertices = new float[] {centerX, centerY, ARC_DEPTH, contentX, contentY};
		secondVertices = new float[] {centerX, top, ARC_DEPTH, contentX, region.getV()};
		thirdVertices = new float[] {right, top, ARC_DEPTH, region.getU2(), region.getV()};
		fourthVertices = new float[] {right, bottom, ARC_DEPTH, region.getU2(), region.getV2()};
		fifthVertices = new float[] {left, bottom, ARC_DEPTH, region.getU(), region.getV2()};
		sixthVertices = new float[] {left, top, ARC_DEPTH, region.getU(), region.getV()};
		
		// Vertices 0 and 1, the centre and the top middle, are shared by every sector count.
		copyVertices(0, firstVertices);
		copyVertices(1, secondVertices);
	}
	
	private void setVertex(int index, float x, float y, float depth, float u, float v)
	{
		int i = index * 5;
		vertices[i]   = x;
		vertices[i+1] = y;
		vertices[i+2] = depth;
		vertices[i+3] = u;
		vertices[i+4] = v;
	}
	
	private void copyVertices(int index, float[] sampleVertices)
	{
		int i = index * 5;
		vertices[i]   = sampleVertices[0];
		vertices[i+1] = sampleVertices[1];
		vertices[i+2] = sampleVertices[2];
		vertices[i+3] = sampleVertices[3];
		vertices[i+4] = sampleVertices[4];
	}

	@Override
	public void draw(Batch batch, float parentAlpha) 
	{		
		// A sectorCount of 0 means progress is 0 or 1; at 1 the whole region is drawn, at 0
		// nothing is drawn.
		setProgress(progress);
		if (sectorCount < 1)
		{
			if (progress == 1f)
				BaseActor.drawWithTint(batch, parentAlpha, bounds, this);
			return;
		}
		
		updateGeometry();
		// The batch is ended so the pooled batch can draw using the same matrices, blend mode and
		// colour, and then restarted for the caller.
		batch.end();
		
		var gfx = AtlasRegistry.getData();
		gfx.begin();
		gfx.setProjectionMatrix(batch.getProjectionMatrix());
		gfx.setTransformMatrix(batch.getTransformMatrix());
		gfx.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
		gfx.getColor().set(batch.getColor());
		gfx.getColor().a *= parentAlpha;
		// Index count is (sectorCount-2)*3, e.g. 5 vertices give 3 triangles and 9 indices.
		gfx.draw(region, vertices, 0, sectorCount*5, triangleIndices, 0, ((sectorCount-2)*3));
		gfx.end();
		
		batch.begin();
	}
	
	public void setProgress(float value)
	{
		final float angle;
		float slope;
		
		// Progress is clamped to 0..1.
		if (value < 0)
			value = 0;
		else if (value > 1f)
			value = 1f;
		
		progress = value;
		// Geometry is refreshed before the sector vertices are written, since they are taken from
		// the new borders.
		updateGeometry();
		
		// At the ends the fan is not used and draw takes the shortcut.
		if (value == 0 || value == 1f)
		{
			sectorCount = 0;
			return;
		}
		
		
		// find the angle, M_2PI is the angle for 100%
		angle = (float) (Math.PI * 2.0 * value);
		// Slope is the tangent of the clockwise angle from up; updateSector turns it into where
		// the edge crosses the border.
		slope = (float) Math.tan(angle);
		
		
		// Each eighth of the turn can only end on one or two border edges, so the corner angles
		// choose the vertex count.
		if (value <= 0.125f)
		{
			if (angle <= angle1)
				updateSector(3, slope);
			else
				updateSector(4, slope);
		}
		else if (value <= 0.375f)
		{
			if (angle <= angle1)
				updateSector(3, slope);
			else if (angle <= angle2)
				updateSector(4, slope);
			else
				updateSector(5, slope);
			
		}
		else if (value <= 0.625f)
		{
			if (angle <= angle2)
				updateSector(4, slope);
			else if (angle <= angle3)
				updateSector(5, slope);
			else
				updateSector(6, slope);
			
		}
		else if (value <= 0.875f)
		{
			if (angle <= angle3)
				updateSector(5, slope);
			else if (angle <= angle4)
				updateSector(6, slope);
			else
				updateSector(7, slope);	
			
		}
		else
		{
			if (angle <= angle4)
				updateSector(6, slope);
			else
				updateSector(7, slope);
		}
		
	}
	
	/**
	 * Sets how many vertices are drawn and fills the last one where the arc's
	 * edge meets the region border; the corners before it are copied in.
	 * @param sectorValue number of vertices to draw, 3 to 7
	 * @param slope tangent of the arc angle
	 */
	void updateSector(int sectorValue, float slope)
	{
		sectorCount = sectorValue;
		if (sectorValue == 3)
		{
			float  y;
			
			// <vvv> located on a horizontal bound
			y = halfHeight * slope;
			setVertex(2, centerX + y, top, ARC_DEPTH, contentX + ((y/bounds.getRegionWidth()) * width), thirdVertices[4]);
		}
		else if (sectorValue == 4)
		{
			float  x;
			
			// <vvv> located on a vertical bound
			x = halfWidth / slope;
			copyVertices(2, thirdVertices);
			setVertex(3, right, centerY + x, ARC_DEPTH, thirdVertices[3], contentY - ((x/bounds.getRegionHeight()) * height));
		}
		else if (sectorValue == 5)
		{
			float  y;
			
			// <vvv> located on a horizontal bound
			y = halfHeight * slope;
			copyVertices(2, thirdVertices);
			copyVertices(3, fourthVertices);
			setVertex(4, centerX  - y, bottom, ARC_DEPTH, contentX - ((y/bounds.getRegionWidth()) * width), fourthVertices[4]);
		}
		else if (sectorValue == 6)
		{
			float  x;
			
			// <vvv> located on a vertical bound
			x = halfWidth / slope;
			copyVertices(2, thirdVertices);
			copyVertices(3, fourthVertices);
			copyVertices(4, fifthVertices);
			setVertex(5, left, centerY - x, ARC_DEPTH, fifthVertices[3], contentY + ((x/bounds.getRegionHeight()) * height));
		}
		else if (sectorValue == 7)
		{
			float  y;
			
			// <vvv> located on a horizontal bound
			y = halfHeight * slope;
			copyVertices(2, thirdVertices);
			copyVertices(3, fourthVertices);
			copyVertices(4, fifthVertices);
			copyVertices(5, sixthVertices);
			setVertex(6, centerX + y, top, ARC_DEPTH, contentX + ((y/bounds.getRegionWidth()) * width), thirdVertices[4]);
		}
	}
	
	public void updateGeometry() 
	{
		// the parent's flag decides how the pivot is mapped below
		if (getParent() != null)
			clipToParent = getParent().isTransform();
		
		float x, y;
		
		// The pivot starts at the centre in local space and then maps to stage space, or takes the
		// actor size when the parent lays it out.
		this.pivot.set(halfWidth, halfHeight);
		
		// graphics coordinates
		if (!clipToParent)
			GameUtils.computeStagePosition(this, pivot);
		else
			pivot.set(getWidth(), getHeight());
		
		centerX = x = pivot.x;
		centerY = y = pivot.y;
		left    = x - halfWidth; 
		right   = x + halfWidth; 
		top     = y + halfHeight; 
		bottom  = y - halfHeight;
		
		// update vertex
		firstVertices[0] = x;
		firstVertices[1] = y;
		secondVertices[0] = x;
		secondVertices[1] = top;
		thirdVertices[0] = right;
		thirdVertices[1] = top;
		fourthVertices[0] = right;
		fourthVertices[1] = bottom;
		fifthVertices[0] = left;
		fifthVertices[1] = bottom;
		sixthVertices[0] = left;
		sixthVertices[1] = top;
		
		copyVertices(0, firstVertices);
		copyVertices(1, secondVertices);
	}
}
