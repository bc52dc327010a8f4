/*
 * Implements a horizontally swiping page carousel in scene2d. Pages sit side by side in
 * scrollGroup, centred pageWidth apart, and a content actor on top captures touches. Dragging
 * moves scrollGroup and picks the current page from the drag distance. After release, act() first
 * coasts with decaying velocity, then eases scrollGroup until the current page is centred, and
 * each frame it hides pages far from the current one. Pages are added through getPages() and
 * placed with layoutPages(), and setCurrentPage() is the only place the page listeners are fired.
 */
package carousel;

import app.game.Layout;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import callback2.Listener;

import com.badlogic.gdx.graphics.g2d.Batch;

public class Carousel extends Group {

	Array<Actor> pages = new Array<Actor>();
	public boolean drawAllPages = false;
	float pageWidth = 300;
	float velocity;
	float swipeDistance = 200;
	/**
	 * lastPage stays -1 until the enter listener has been told of a page, so the first entry fires
	 * no leave event.
	 */
	int startPage, lastPage = -1, currentPage;
	float scrollStartX;
	Group scrollGroup;
	boolean touchActive;
	float touchStartX, pointerX, lastPointerX;
	float lastScroll;

	boolean bounded;
	boolean clipEnabled;
	Actor content = new Actor();

	boolean pagingEnabled = true;
	float friction = 0.95f;

	boolean visibilityCulling = true;

	int visibleMargin = 1;

	Listener<Integer> pageLeaveListener;
	Listener<Integer> pageEnterListener;

	/**
	 * Captures touches on content: a press goes to the actor under the finger, a drag scrolls, and
	 * a drag past 5 pixels takes the touch back from that actor.
	 */
	InputListener touchListener = new InputListener() {

		Vector2 touchPoint = new Vector2();


		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

			touchActive = true;
			touchStartX = x;
			lastPointerX = x;
			pointerX = x;
			startPage = currentPage;
			scrollStartX = scrollGroup.getX();

			if (pages.size > 0) {
				// Maps the touch from content's space through stage coordinates into the current
				// page's space, so hit() tests that page's own children.
				Actor startPageActor = pages.get(currentPage);

				touchPoint.set(x, y);
				content.localToStageCoordinates(touchPoint);
				startPageActor.stageToLocalCoordinates(touchPoint);

                Actor hit = startPageActor.hit(touchPoint.x, touchPoint.y, true);

				lastHit = hit;
				if (hit != null)
					hit.fire(event);

				// When every page is drawn, each page is hit-tested too, so a touch on a visible
				// neighbouring page still reaches it.
				if (drawAllPages) {
					for (int i = 0; i < pages.size; i++) {
						touchPoint.set(x, y);
						content.localToStageCoordinates(touchPoint);
						pages.get(i).stageToLocalCoordinates(touchPoint);
						hit = pages.get(i).hit(touchPoint.x, touchPoint.y, true);

						if (lastHit == null)
							lastHit = hit;
						if (hit != null)
							hit.fire(event);
					}
				}
			}
			// Returning true keeps this listener receiving the drag and up events of this touch.
			return true;
		}


		Actor lastHit;


		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {

			float delta = x - touchStartX;
			pointerX = x;

			// Past 5 pixels the gesture counts as a swipe, so the pressed actor loses touch focus
			// and does not see the rest of it.
			if (Math.abs(delta) > 5) {
				if (lastHit != null) {
					if (lastHit.getStage() != null)
						lastHit.getStage().cancelTouchFocus(lastHit);
					lastHit = null;
				}
			}

			scrollGroup.setX(scrollStartX + delta);

			if (bounded) {
				if (scrollGroup.getX() > getHalfWidth())
					scrollGroup.setX(getHalfWidth());
				else if (scrollGroup.getX() < -pageWidth * (pages.size - 1) + getHalfWidth()) {
					scrollGroup.setX(-pageWidth * (pages.size - 1) + getHalfWidth());
				}
			}

			// Counts whole pages dragged, plus one more once the remainder passes swipeDistance.
			// With pageWidth 300, swipeDistance 200 and delta -520, farSwipe is -1 and closeSwipe
			// is -1 (-220/200 truncated), so a leftward drag moves two pages forward from
			// startPage.
			int farSwipe = (int) (delta / pageWidth);
			int closeSwipe = (int) (delta % pageWidth / swipeDistance);

			if (closeSwipe > 1)
				closeSwipe = 1;

			if (closeSwipe < -1)
				closeSwipe = -1;

			int newPage = startPage -(farSwipe + closeSwipe);

			setCurrentPage(newPage, false);
		}


		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			touchActive = false;
		}
	};


	public Carousel() {
		init();
	}


	/**
	 * In bounded mode an overscroll is first pinned to the nearer end, and that end becomes the
	 * current page.
	 */
	private void snapToPage() {
		if (bounded) {
			if (scrollGroup.getX() > getHalfWidth()) {
				scrollGroup.setX(getHalfWidth());
				setCurrentPage(0, false);
				return;
			} else if (scrollGroup.getX() < -pageWidth * (pages.size - 1) + getHalfWidth()) {
				scrollGroup.setX(-pageWidth * (pages.size - 1) + getHalfWidth());
				setCurrentPage(pages.size - 1, false);
				return;
			}
		}

		// Inverts getTargetScrollX(): with width 600, pageWidth 300 and x -420, (420 + 300) / 300
		// = 2.4 rounds to page 2.
		int nearestPage = Math.round(-(scrollGroup.getX() - getHalfWidth()) / pageWidth);

		if (nearestPage < 0)
			nearestPage = 0;
		if (nearestPage >= pages.size)
			nearestPage = pages.size - 1;

		setCurrentPage(nearestPage, false);
	}


	/**
	 * Gives the scroll x that centres currentPage, since pages are centred at pageWidth * i. For
	 * example, width 600, pageWidth 300 and page 2 give -600 + 300 = -300.
	 */
	private float getTargetScrollX() {
		return -pageWidth * ((float) currentPage) + getHalfWidth();
	}


	private void init() {

		setTransform(false);

		scrollGroup = Layout.newHiddenGroup();
		addActor(scrollGroup);
		addActor(content);
		// Listens in the capture phase on the topmost child, so touches are handled here before
		// any page sees them.
		content.addCaptureListener(touchListener);
		

		Layout.centerOn(content, this);
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {

		if (clipEnabled) {
			// Flushing before clipBegin keeps sprites batched earlier outside the clip, and the
			// second flush draws the children while the scissor is still active.
			batch.flush();
			if (clipBegin()) {
				super.draw(batch, parentAlpha);
				batch.flush();
				clipEnd();
				return;
			}
		}
		// drawn unclipped when clipping is off or could not be started
		super.draw(batch, parentAlpha);
	}


	float getHalfWidth() {
		return getWidth() / 2;
	}


	public Array<Actor> getPages() {
		return pages;
	}


	public void updatePageVisibility() {
		if (!visibilityCulling)
			return;

		if (pages.size < 1)
			return;

		// Skips the work while the scroll position is unchanged since the last pass.
		if (scrollGroup.getX() == lastScroll) {
			return;
		}

		lastScroll = scrollGroup.getX();

		// Shows pages within half a view width plus visibleMargin of currentPage. Width 600,
		// pageWidth 300 and margin 1 show currentPage-2 through currentPage+2.
		int firstVisible = (currentPage - Math.round(getWidth() / 2 / pageWidth)) - visibleMargin;
		int lastVisible = (currentPage + Math.round(getWidth() / 2 / pageWidth)) + visibleMargin;

		for (int i = 0; i < pages.size; i++) {
			if (i < firstVisible || i > lastVisible)
				pages.get(i).setVisible(false);
			else
				pages.get(i).setVisible(true);
		}
	}


	public void updateFling(float delta) {

		if (touchActive) {
			// While touching, velocity is the pointer movement since the last frame, and it
			// becomes the fling speed on release.
			velocity = pointerX - lastPointerX;
			lastPointerX = pointerX;
		} else if (velocity != 0) {

			scrollGroup.moveBy(velocity, 0);
			// With the default friction, velocity loses 5% per frame, and the current page tracks
			// the nearest page while coasting.
			velocity *= friction;

			snapToPage();
			// Stops coasting once scrolled past either end in the direction of travel.
			if (scrollGroup.getX() > getHalfWidth() && velocity > 0)
				velocity = 0;

			else if (scrollGroup.getX() < -pageWidth * pages.size + getHalfWidth() && velocity < 0)
				velocity = 0;

			if (Math.abs(velocity) < 1) {
				velocity = 0;
				return;
			}
		} else {
			// Once coasting ends, eases toward the centred position of currentPage, covering 10%
			// of the gap per 1/60 s with delta scaling it. Within 1 pixel it lands exactly.
			float targetX = getTargetScrollX();
			if (scrollGroup.getX() != targetX) {

				float a = (targetX - scrollGroup.getX());
				if (Math.abs(a) < 1) {
					scrollGroup.setX(targetX);
					return;
				}
				scrollGroup.setX(scrollGroup.getX() + a * (delta / (1f / 60) * .1f));
			}
		}
	}


	public void setCurrentPage(int page, boolean snap) {
		currentPage = page;

		// Clamps to the page range, and with no pages this yields 0.
		if (currentPage >= pages.size)
			currentPage = pages.size - 1;

		if (currentPage < 0)
			currentPage = 0;

		if (snap) {
			scrollGroup.setX(getTargetScrollX());
		}

		// Listeners fire only when the page changes and only while an enter listener is set, so a
		// leave listener on its own is never called.
		if (pageEnterListener != null) {
			// changed page
			if (lastPage != currentPage) {
				if (pageLeaveListener != null && lastPage >= 0)
					pageLeaveListener.accept(lastPage);

				lastPage = currentPage;
				pageEnterListener.accept(lastPage);
			}
		}
	}


	public void setPageEnterListener(Listener<Integer> pageEnterListener) {
		this.pageEnterListener = pageEnterListener;
	}


	public void setSwipeDistance(float swipeDistance) {
		this.swipeDistance = swipeDistance;
	}


	public void setPageLeaveListener(Listener<Integer> pageLeaveListener) {
		this.pageLeaveListener = pageLeaveListener;
	}


	public void setPageWidth(float width) {
		pageWidth = width;
	}


	public void layoutPages() {

		// Resets the index without firing listeners or changing scrollGroup's x.
		currentPage = 0;

		scrollGroup.clear();
		scrollGroup.setWidth(pageWidth * Math.max(0, pages.size - 1) + 1);
		scrollGroup.setPosition(0, getHeight() / 2);

		for (int i = 0; i < pages.size; i++) {
			Actor page = pages.get(i);
			scrollGroup.addActor(page);
			// Alignment 1 centres each page on x = pageWidth * i, which getTargetScrollX() and
			// snapToPage() rely on.
			page.setPosition(pageWidth * i, 0, 1);
		}
	}


	@Override
	protected void sizeChanged() {
		// Keeps content the size of the carousel, so every touch on the carousel is captured.
		content.setSize(getWidth(), getHeight());
		Layout.centerOn(content, this);
	}


	@Override
	protected void positionChanged() {
		Layout.centerOn(content, this);
	}


	@Override
	public void act(float delta) {
		// Scrolling is updated before culling, so visibility follows this frame's position.
		updateFling(delta);
		updatePageVisibility();
		super.act(delta);
	}
}
