/*
 * Client screen for browsing bestiary records: a scaled panel with a searchable, sortable,
 * namespace-filtered index on the left, an animated entity showcase with observed drops in the
 * middle, and stat, location and skill details on the right. refreshEntries reloads from
 * ClientBestiaryData when its revision changes and rebuilds the filtered, sorted list when
 * filterDirty is set; init, tick, render, mouseClicked and cycleSource call it so the list stays
 * current. Drawing happens in a fixed 480x312 local space through a translate-and-scale pose, and
 * mouse input is mapped back with localX/localY so every hit test uses that same space. The entity
 * preview is the exception: renderShowcase only computes its size and look target, and render
 * draws it afterwards in screen coordinates, outside the pose.
 */
package com.lanbetro.tensurabestiary.client.screen;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.client.data.ClientBestiaryData;
import com.lanbetro.tensurabestiary.client.data.ClientBestiaryEntry;
import com.lanbetro.tensurabestiary.client.integration.AddonMenuCompatibility;
import com.lanbetro.tensurabestiary.client.integration.BestiaryNavigation;
import com.lanbetro.tensurabestiary.client.widget.ArchiveButton;
import com.lanbetro.tensurabestiary.client.widget.ArchiveNavigationButton;
import com.lanbetro.tensurabestiary.client.widget.ImportedNavigationButton;
import com.lanbetro.tensurabestiary.config.BestiaryClientConfig;
import com.lanbetro.tensurabestiary.config.SidebarSlot;
import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;

import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public final class BestiaryScreen extends Screen {
    /**
     * Unscaled panel size; init shrinks viewScale so this body plus a 10-pixel margin on each side
     * fits the window, but never scales it above 1.
     */
    private static final int BODY_WIDTH = 480;
    private static final int BODY_HEIGHT = 312;

    /**
     * Column positions in local coordinates; the details column ends at 466 (308 + 158), the right
     * edge that the navigation row and several footers align to.
     */
    private static final int INDEX_X = 14;
    private static final int INDEX_W = 118;
    private static final int MODEL_X = 142;
    private static final int MODEL_W = 156;
    private static final int DETAILS_X = 308;
    private static final int DETAILS_W = 158;

    /**
     * Index rows start at y 154 and are 22 high, with 6 shown at once, so the list area spans 132
     * pixels.
     */
    private static final int LIST_Y = 154;
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 6;
    /**
     * Skill list: 3 rows of 11 pixels starting at y 252.
     */
    private static final int SKILLS_Y = 252;
    private static final int SKILL_ROWS = 3;
    private static final int SKILL_HEIGHT = 11;
    /**
     * Drop grid of 3 columns by 2 rows shows six icons; drop scrolling moves by whole rows of
     * three.
     */
    private static final int DROP_COLUMNS = 3;
    private static final int DROP_ROWS = 2;
    /**
     * Navigation buttons sit at y 14 and are spaced 28 pixels apart.
     */
    private static final int NAV_Y = 14;
    private static final int NAV_STEP = 28;

    /**
     * Left edge of the navigation row, recomputed by addNavigation; the title's available width
     * and the ornament position derive from it.
     */
    private int navigationStartX = DETAILS_X + DETAILS_W;

    /**
     * Preferred sidebar slot, resolved against the captured navigation layout.
     */
    @Nullable private final SidebarSlot preferredSlot;

    /**
     * Parent screen whose navigation layout is captured.
     */
    @Nullable private final Screen navigationParent;

    /**
     * Active sidebar slot chosen from the live menu layout.
     */
    @Nullable private SidebarSlot displayedSlot;
    private final BestiaryPalette palette;
    /**
     * openedAt drives the elapsed animation clock and the opening fade; selectedAt restarts on
     * each new selection to time the record flash.
     */
    private final long openedAt = System.nanoTime();
    private long selectedAt = openedAt;
    /**
     * Zero means no frame has been drawn yet, so the first delta falls back to 0.016 seconds.
     */
    private long lastFrame;

    /**
     * Set in init; a local point p appears on screen at origin + p * viewScale.
     */
    private float viewScale = 1.0F;
    private float originX;
    private float originY;
    private float elapsed;
    /**
     * Seconds since the previous frame, capped at 0.1 in render so easing does not jump after a
     * stall.
     */
    private float delta = 0.016F;
    /**
     * Eased look target for the preview entity, in local coordinates; it starts near the showcase
     * centre.
     */
    private float smoothMouseX = 220.0F;
    private float smoothMouseY = 160.0F;

    /**
     * scrollOffset is the first visible index row, dropScrollRow counts rows of three drops, and
     * skillScroll is the first visible skill.
     */
    private int scrollOffset;
    private int dropScrollRow;
    private int skillScroll;
    private int totalDiscoverable;

    /**
     * Kept across init runs because init seeds the rebuilt search box from this value.
     */
    private String searchQuery = "";
    /**
     * Null means every namespace is shown; otherwise only entries whose id namespace equals this
     * string.
     */
    @Nullable private String sourceFilter;
    private SortOrder sortOrder = SortOrder.NAME;
    /**
     * Compared with ClientBestiaryData.revision(); any difference reloads entries, sources and the
     * discoverable total.
     */
    private long dataRevision = Long.MIN_VALUE;
    private List<ClientBestiaryEntry> allEntries = List.of();
    private List<ClientBestiaryEntry> filtered = List.of();
    private List<String> sources = List.of();
    /**
     * Starts true so the first refreshEntries call builds the filtered list.
     */
    private boolean filterDirty = true;

    /**
     * Set when a press lands in a scrollbar track with more rows than fit, and cleared on any
     * mouse release.
     */
    private boolean draggingIndex;
    private boolean draggingSkills;
    /**
     * Per-entity highlight level from 0 to 1, eased each frame; pruned to existing entries
     * whenever data reloads.
     */
    private final Map<ResourceLocation, Float> rowHover = new HashMap<>();
    /**
     * Tooltip for each navigation widget; refilled by addNavigation on every init.
     */
    private final Map<AbstractWidget, Component> navigationTooltips = new HashMap<>();
    /**
     * Reset at the start of each frame; whichever hover check runs last in the frame wins.
     */
    private List<Component> hoverTooltip = List.of();

    @Nullable private EditBox searchBox;
    @Nullable private ArchiveButton sortButton;
    @Nullable private ArchiveButton sourceButton;

    @Nullable private ResourceLocation selectedEntryId;
    /**
     * Entity id the preview was last built for, so ensurePreview creates an entity only when the
     * selection changes.
     */
    @Nullable private ResourceLocation previewEntityId;
    @Nullable private LivingEntity previewEntity;
    /**
     * Makes a preview render failure get logged only once for the current id.
     */
    private boolean previewFailed;
    /**
     * Set by renderShowcase during the scaled pass and read after the pose is popped.
     */
    private boolean drawPreview;
    private int previewSize;

    /**
     * Creates an archive screen without a navigation parent.
     *
     * @param displayedSlot fallback source layout when no host-owned button is visible
     */
    public BestiaryScreen(@Nullable SidebarSlot displayedSlot) {
        this(displayedSlot, null);
    }

    /**
     * Creates an archive screen with both navigation fallback policies.
     *
     * @param displayedSlot fallback source layout when no host-owned button is visible
     * @param navigationParent parent screen whose navigation layout is captured
     */
    public BestiaryScreen(@Nullable SidebarSlot displayedSlot, @Nullable Screen navigationParent) {
        // The palette is fixed at construction from the configured base colour, so a colour change
        // shows only on a newly opened screen.
        super(Component.translatable("screen.tensura_bestiary.title"));
        this.preferredSlot = displayedSlot;
        this.navigationParent = navigationParent;
        this.displayedSlot = displayedSlot;
        this.palette = BestiaryPalette.fromBaseRgb(BestiaryClientConfig.baseColorRgb());
    }

    @Override
    protected void init() {
        // Scale fits the body into the window minus 20 pixels, capped at 1; for a 400x300 window,
        // min(380/480, 280/312) is about 0.79. Math.max(1, ...) keeps the scale positive on tiny
        // windows.
        viewScale = Math.min(1.0F, Math.min((float) Math.max(1, width - 20) / BODY_WIDTH,
                (float) Math.max(1, height - 20) / BODY_HEIGHT));
        // Centres the scaled body in the window.
        originX = (width - BODY_WIDTH * viewScale) / 2.0F;
        originY = (height - BODY_HEIGHT * viewScale) / 2.0F;
        // init runs again when the screen is rebuilt, for example on resize, so tooltips keyed by
        // the previous buttons are dropped before addNavigation makes new ones.
        navigationTooltips.clear();

        addNavigation();

        // Widget coordinates are local because widgets are rendered inside the scaled pose with
        // local mouse coordinates.
        searchBox = new EditBox(font, INDEX_X + 7, 86, INDEX_W - 14, 12, tr("search"));
        searchBox.setMaxLength(64);
        searchBox.setBordered(false);
        searchBox.setTextColor(palette.text());
        searchBox.setTextColorUneditable(palette.muted());
        searchBox.setHint(tr("search_hint"));
        searchBox.setValue(searchQuery);
        // Typing only resets the scroll and marks the filter dirty; the list is rebuilt on the
        // next refreshEntries call.
        searchBox.setResponder(query -> {
            searchQuery = query;
            scrollOffset = 0;
            filterDirty = true;
        });
        addRenderableWidget(searchBox);

        // Shift-click cycles the sort order backwards; the list is rebuilt lazily through
        // filterDirty.
        sortButton = addRenderableWidget(new ArchiveButton(INDEX_X, 106, INDEX_W, 18, sortLabel(), button -> {
            sortOrder = sortOrder.next(hasShiftDown() ? -1 : 1);
            sortButton.setMessage(sortLabel());
            scrollOffset = 0;
            filterDirty = true;
        }, palette));
        // Shift-click steps the namespace filter backwards.
        sourceButton = addRenderableWidget(new ArchiveButton(INDEX_X, 130, INDEX_W, 18, sourceLabel(),
                button -> cycleSource(hasShiftDown() ? -1 : 1), palette));

        // Loads data up front so the first frame already has a selection.
        refreshEntries();
    }

    /**
     * Builds the navigation row in this order: Tensura menu 4, then for slots 2, 3 and 4 any
     * captured tabs, a fallback button if the slot is free, and this archive's own button at the
     * displayed slot, then menus 1 to 3. The whole row is right-aligned to the details column
     * edge.
     */
    private void addNavigation() {
        BestiaryNavigation navigation = BestiaryNavigation.capture(navigationParent, minecraft, width, height);
        // Resolves which slot this archive appears in from the captured layout, using the
        // constructor's slot as the preference.
        displayedSlot = navigation.displayedSlot(preferredSlot);

        List<AbstractWidget> buttons = new ArrayList<>();
        buttons.add(nativeNavigationButton(4));
        for (SidebarSlot slot : List.of(SidebarSlot.SLOT_2, SidebarSlot.SLOT_3, SidebarSlot.SLOT_4)) {
            for (BestiaryNavigation.Tab tab : navigation.tabs(slot)) {
                buttons.add(new ImportedNavigationButton(0, NAV_Y, tab.widget(), palette));
            }

            // Only SLOT_2 and SLOT_3 have fallback buttons; any other free slot stays empty.
            if (!navigation.occupies(slot)) {
                AbstractWidget fallback = switch (slot) {
                    case SLOT_2 -> AddonMenuCompatibility.createTrBeyondButton(0, 0);
                    case SLOT_3 -> AddonMenuCompatibility.createWikiButton(this, -233, -slot.yOffset());
                    default -> null;
                };
                if (fallback != null) {
                    ImportedNavigationButton button = new ImportedNavigationButton(0, NAV_Y, fallback, palette);
                    buttons.add(button);
                    navigationTooltips.put(button, tr(slot == SidebarSlot.SLOT_2
                            ? "beyond_navigation" : "archive_navigation"));
                }
            }

            // This archive's own entry, shown as selected; its press action is empty because the
            // screen is already open.
            if (slot == displayedSlot) {
                ArchiveNavigationButton selected = new ArchiveNavigationButton(0, NAV_Y, title,
                        new ItemStack(Items.WRITABLE_BOOK), true, button -> {
                        }, palette);
                buttons.add(selected);
                navigationTooltips.put(selected, title);
            }
        }
        for (int menu = 1; menu <= 3; menu++) {
            buttons.add(nativeNavigationButton(menu));
        }

        // Each button takes NAV_STEP pixels except the trailing gap; with 8 buttons the row is 8 *
        // 28 - 4 = 220 wide and starts at 466 - 220 = 246.
        int navigationWidth = buttons.size() * NAV_STEP - 4;
        navigationStartX = DETAILS_X + DETAILS_W - navigationWidth;
        for (int i = 0; i < buttons.size(); i++) {
            AbstractWidget button = buttons.get(i);
            // Overrides the placeholder positions given to the constructors.
            button.setPosition(navigationStartX + i * NAV_STEP, NAV_Y);
            addRenderableWidget(button);
        }
    }

    /**
     * Creates a navigation button that opens the given Tensura menu.
     *
     * @param menu Tensura menu identifier
     * @return native navigation control
     */
    private ArchiveNavigationButton nativeNavigationButton(int menu) {
        // Pressing plays Tensura's click handling and opens the given menu through ScreenHelper;
        // its tooltip is that menu's name.
        ArchiveNavigationButton button = new ArchiveNavigationButton(0, NAV_Y, menu,
                pressed -> ScreenHelper.clicked(() -> ScreenHelper.openScreen(menu)), palette);
        navigationTooltips.put(button, ScreenHelper.getMenuName(menu));
        return button;
    }

    @Override
    public void tick() {
        // Polling each tick lets newly recorded entries appear while the screen stays open.
        refreshEntries();
    }

    /**
     * Works in two stages: reload everything when the data revision changes, then rebuild the
     * filtered, sorted list only if something marked it dirty. Afterwards the selection and scroll
     * are kept valid.
     */
    private void refreshEntries() {
        long revision = ClientBestiaryData.revision();
        if (revision != dataRevision) {
            dataRevision = revision;
            allEntries = ClientBestiaryData.sortedEntries();
            // Distinct entity namespaces, sorted case-insensitively; cycleSource steps through
            // this list.
            sources = allEntries.stream()
                    .map(entry -> entry.entityId().getNamespace())
                    .distinct()
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
            // Clears the filter if its namespace no longer appears in the data.
            if (sourceFilter != null && !sources.contains(sourceFilter)) sourceFilter = null;
            totalDiscoverable = ClientBestiaryData.totalDiscoverableCount();
            // Drops highlight state for entities that are no longer recorded, so the map cannot
            // grow with stale ids.
            rowHover.keySet().retainAll(allEntries.stream().map(ClientBestiaryEntry::entityId).toList());
            filterDirty = true;
        }

        if (!filterDirty) return;
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        // The display-name comparator is the final tiebreaker for every sort order.
        Comparator<ClientBestiaryEntry> name = Comparator.comparing(entry -> entry.name().getString(), String.CASE_INSENSITIVE_ORDER);
        Comparator<ClientBestiaryEntry> order = switch (sortOrder) {
            case NAME -> name;
            // EP and kill sorts are descending, so the highest maximum EP or kill count comes
            // first.
            case EP -> Comparator.comparingDouble((ClientBestiaryEntry entry) -> entry.stats().maximumEp()).reversed().thenComparing(name);
            case KILLS -> Comparator.comparingInt((ClientBestiaryEntry entry) -> entry.stats().kills()).reversed().thenComparing(name);
            case MOD -> Comparator.comparing((ClientBestiaryEntry entry) -> entry.entityId().getNamespace(), String.CASE_INSENSITIVE_ORDER).thenComparing(name);
        };
        // An entry passes when its namespace matches the filter and the lower-cased query is found
        // in either its display name or its full id, so "slime" also matches an id like
        // tensura:slime whose display name differs.
        filtered = allEntries.stream()
                .filter(entry -> sourceFilter == null || sourceFilter.equals(entry.entityId().getNamespace()))
                .filter(entry -> query.isEmpty()
                        || entry.name().getString().toLowerCase(Locale.ROOT).contains(query)
                        || entry.entityId().toString().toLowerCase(Locale.ROOT).contains(query))
                .sorted(order)
                .toList();
        filterDirty = false;
        // Keeps the current selection while it is still listed; otherwise selects the first match,
        // or nothing when the list is empty.
        if (filtered.stream().noneMatch(entry -> entry.entityId().equals(selectedEntryId))) {
            select(filtered.isEmpty() ? null : filtered.get(0).entityId());
        }
        // Keeps the scroll within range; with 10 entries the largest offset is 10 - 6 = 4.
        scrollOffset = clamp(scrollOffset, filtered.size() - VISIBLE_ROWS);
        // The filter may have been cleared during the reload, so the button label is refreshed.
        if (sourceButton != null) sourceButton.setMessage(sourceLabel());
    }

    /**
     * Position 0 means all namespaces and positions 1..n map to sources. With sources [a, b],
     * stepping forward from b gives floorMod(3, 3) = 0, back to all, and stepping backward from
     * all gives floorMod(-1, 3) = 2, which is b.
     */
    private void cycleSource(int direction) {
        int current = sourceFilter == null ? 0 : sources.indexOf(sourceFilter) + 1;
        int next = Math.floorMod(current + direction, sources.size() + 1);
        sourceFilter = next == 0 ? null : sources.get(next - 1);
        scrollOffset = 0;
        filterDirty = true;
        // Refreshes at once so the button label and list change within the same click.
        refreshEntries();
    }

    private Component sourceLabel() {
        return tr("filter", sourceFilter == null ? tr("all_mods").getString() : humanize(sourceFilter));
    }

    private Component sortLabel() {
        // Builds the translation key from the enum name, for example sort_ep for EP.
        return tr("sort", tr("sort_" + sortOrder.name().toLowerCase(Locale.ROOT)).getString());
    }

    /**
     * Choosing the same id does nothing, so scroll positions survive re-selection. A new id resets
     * drop and skill scrolling and restarts the flash timer; the preview entity itself is swapped
     * later by ensurePreview.
     */
    private void select(@Nullable ResourceLocation id) {
        if (Objects.equals(selectedEntryId, id)) return;
        selectedEntryId = id;
        dropScrollRow = 0;
        skillScroll = 0;
        selectedAt = System.nanoTime();
        if (id == null) {
            previewEntityId = null;
            previewEntity = null;
        }
    }

    /**
     * Searches only the filtered list, so this returns null when nothing is selected or the
     * selection is filtered out.
     */
    @Nullable private ClientBestiaryEntry selected() {
        for (ClientBestiaryEntry entry : filtered) {
            if (entry.entityId().equals(selectedEntryId)) return entry;
        }
        return null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        refreshEntries();
        long now = System.nanoTime();
        // Frame time in seconds, capped: a 20 ms frame gives 0.02, and a 500 ms stall gives 0.1.
        delta = lastFrame == 0L ? 0.016F : Math.min(0.1F, (now - lastFrame) / 1_000_000_000.0F);
        lastFrame = now;
        elapsed = (now - openedAt) / 1_000_000_000.0F;
        // Widgets are positioned in local space, so they receive local mouse coordinates.
        int mx = (int) localX(mouseX);
        int my = (int) localY(mouseY);
        hoverTooltip = List.of();
        drawPreview = false;

        // Dims the whole window before the scaled panel is drawn.
        graphics.fill(0, 0, width, height, 0xB507080D);
        graphics.pose().pushPose();
        graphics.pose().translate(originX, originY, 0.0F);
        graphics.pose().scale(viewScale, viewScale, 1.0F);
        renderArchive(graphics, mx, my);
        for (Renderable widget : renderables) {
            widget.render(graphics, mx, my, partialTick);
            // Imported buttons supply their own tooltip text; an empty one is ignored.
            if (widget instanceof ImportedNavigationButton imported
                    && inside(mx, my, imported.getX(), imported.getY(), imported.getWidth(), imported.getHeight())) {
                Component tooltip = imported.hoverTooltip();
                if (tooltip != null && !tooltip.getString().isEmpty()) {
                    hoverTooltip = List.of(tooltip);
                }
            }
        }
        // Checked after the widget loop, so these tooltips take precedence over imported ones.
        for (Map.Entry<AbstractWidget, Component> nav : navigationTooltips.entrySet()) {
            AbstractWidget b = nav.getKey();
            if (inside(mx, my, b.getX(), b.getY(), b.getWidth(), b.getHeight())) hoverTooltip = List.of(nav.getValue());
        }
        if (inside(mx, my, INDEX_X, 106, INDEX_W, 18)) hoverTooltip = List.of(sortLabel(), tr("cycle_hint"));
        else if (inside(mx, my, INDEX_X, 130, INDEX_W, 18)) hoverTooltip = List.of(sourceLabel(), tr("cycle_hint"));
        graphics.pose().popPose();

        // The entity renderer takes screen-space bounds, so the preview is drawn with the pose
        // popped and then the pose is pushed again for the overlays.
        renderPreviewInScreenCoordinates(graphics);
        graphics.pose().pushPose();
        graphics.pose().translate(originX, originY, 0.0F);
        graphics.pose().scale(viewScale, viewScale, 1.0F);
        // Selection flash: a backdrop overlay over the model and details area fading from alpha
        // 160 to 0 over 0.18 s; at 0.09 s its alpha is 80.
        float recordAge = (now - selectedAt) / 1_000_000_000.0F;
        if (selectedEntryId != null && recordAge < 0.18F) {
            graphics.fill(MODEL_X + 2, 71, DETAILS_X + DETAILS_W - 2, 289,
                    BestiaryPalette.alpha(palette.backdrop(), (int) (160 * (1.0F - recordAge / 0.18F))));
        }
        // Opening fade: the body is covered by the backdrop colour at alpha 195, fading to 0 over
        // 0.24 s.
        if (elapsed < 0.24F) {
            fillBeveledRect(graphics, 0, 0, BODY_WIDTH, BODY_HEIGHT, 4,
                    BestiaryPalette.alpha(palette.backdrop(), (int) (195 * (1.0F - elapsed / 0.24F))));
        }
        graphics.pose().popPose();

        // Drawn last in raw screen coordinates so the tooltip sits above everything and tracks the
        // real cursor.
        if (!hoverTooltip.isEmpty()) graphics.renderComponentTooltip(font, hoverTooltip, mouseX, mouseY);
    }

    private void renderArchive(GuiGraphics g, int mx, int my) {
        // Eight progressively larger, very faint bevelled rectangles stack into a soft glow that
        // is strongest near the panel edge.
        for (int i = 8; i > 0; i--) {
            fillBeveledRect(g, -i, -i, BODY_WIDTH + i * 2, BODY_HEIGHT + i * 2, 4 + i * 2,
                    BestiaryPalette.alpha(palette.accent(), 3));
        }
        fillBeveledRect(g, 0, 0, BODY_WIDTH, BODY_HEIGHT, 4, palette.panel());
        g.fill(4, 0, BODY_WIDTH - 4, 1, palette.accent());
        g.fill(4, BODY_HEIGHT - 1, BODY_WIDTH - 4, BODY_HEIGHT, palette.edge());
        g.fill(0, 4, 1, BODY_HEIGHT - 4, palette.edge());
        g.fill(BODY_WIDTH - 1, 4, BODY_WIDTH, BODY_HEIGHT - 4, palette.edge());
        ArchiveGraphics.line(g, 0, 4, 4, 0, palette.accent());
        ArchiveGraphics.line(g, BODY_WIDTH - 5, 0, BODY_WIDTH - 1, 4, palette.accent());
        ArchiveGraphics.line(g, 0, BODY_HEIGHT - 5, 4, BODY_HEIGHT - 1, palette.edge());
        ArchiveGraphics.line(g, BODY_WIDTH - 5, BODY_HEIGHT - 1,
                BODY_WIDTH - 1, BODY_HEIGHT - 5, palette.edge());
        g.fill(4, 4, BODY_WIDTH - 4, BODY_HEIGHT - 4, palette.backdrop());

        // Dashed rule at y 48: 7-pixel dashes every 18 pixels.
        for (int x = 14; x < BODY_WIDTH - 12; x += 18) g.fill(x, 48, x + 7, 49, palette.edge());
        ArchiveGraphics.diamond(g, 21, 24, 10, palette.edge());
        ArchiveGraphics.glyph(g, 21, 23, 0, palette.accent());
        small(g, tr("archive_subtitle").getString(), 36, 12, palette.accent());
        g.pose().pushPose();
        g.pose().translate(36.0F, 25.0F, 0.0F);
        g.pose().scale(1.25F, 1.25F, 1.0F);
        // The title is drawn at 1.25x scale, so its width limit is divided by 1.25; with the row
        // starting at 246, text is fitted to (246 - 48) / 1.25 = 158 unscaled pixels.
        g.drawString(font, fit(title.getString(), (int) ((navigationStartX - 48) / 1.25F)),
                0, 0, palette.text(), false);
        g.pose().popPose();
        int ornamentX = navigationStartX - 12;
        // The ornament appears only when the navigation row leaves room, meaning it starts right
        // of x 250.
        if (ornamentX > 238) {
            ArchiveGraphics.glyph(g, ornamentX, 26, 0,
                    BestiaryPalette.alpha(palette.accent(), 85));
        }

        small(g, tr("field_records").getString(), 14, 55, palette.muted());
        // Long math avoids overflow before the division, and the result is capped at 100; 37 of
        // 120 gives 3700 / 120 = 30%.
        int percentage = totalDiscoverable <= 0 ? 0 : Math.min(100, (int) ((long) allEntries.size() * 100 / totalDiscoverable));
        String percent = percentage + "%";
        g.drawString(font, percent, BODY_WIDTH - 15 - font.width(percent), 54, palette.accent(), false);
        int barX = 204;
        int barW = 210;
        g.fill(barX, 57, barX + barW, 61, palette.panelInner());
        // Bar fill width: 37 / 120 * 210 = 64.75, rounded to 65 pixels.
        double progress = totalDiscoverable <= 0 ? 0.0 : Math.min(1.0, allEntries.size() / (double) totalDiscoverable);
        int fill = (int) Math.round(progress * barW);
        if (fill > 0) {
            g.fill(barX, 57, barX + fill, 61, palette.accent());
            g.fill(barX, 57, barX + fill, 58, palette.glow());
        }
        if (inside(mx, my, barX, 50, BODY_WIDTH - barX - 10, 16)) {
            hoverTooltip = List.of(tr("discovery_progress", allEntries.size(), totalDiscoverable));
        }

        ArchiveGraphics.panel(g, 10, 69, INDEX_W + 8, 291 - 69, palette, false);
        ClientBestiaryEntry entry = selected();
        // With no selection, one wide panel replaces the separate model and details panels.
        if (entry == null) {
            ArchiveGraphics.panel(g, MODEL_X, 69, DETAILS_X + DETAILS_W - MODEL_X, 291 - 69, palette, false);
        } else {
            ArchiveGraphics.panel(g, MODEL_X, 69, MODEL_W, 291 - 69, palette, false);
            ArchiveGraphics.panel(g, DETAILS_X, 69, DETAILS_W, 291 - 69, palette, false);
        }
        g.fill(INDEX_X, 82, INDEX_X + INDEX_W, 102, palette.backdrop());
        g.fill(INDEX_X, 101, INDEX_X + INDEX_W, 102, palette.edge());
        small(g, tr("index").getString(), 17, 73, palette.accent());
        renderIndex(g, mx, my);
        if (entry == null) renderEmpty(g);
        else renderSelected(g, entry, mx, my);

        small(g, tr("index_count", filtered.size(), allEntries.size()).getString(), 14, 299, palette.muted());
        smallRight(g, tr("observed_only").getString(), DETAILS_X + DETAILS_W, 299, palette.muted());
    }

    /**
     * Fills a rectangle with diagonally clipped corners: one full-width middle band plus, for each
     * bevel row, a strip inset by its distance from the corner. The bevel is capped at half the
     * smaller side; with corner 4 the top rows are inset 4, 3, 2 and 1.
     */
    private static void fillBeveledRect(GuiGraphics g, int x, int y, int width, int height, int corner, int color) {
        int bevel = Math.min(corner, Math.min(width, height) / 2);
        g.fill(x, y + bevel, x + width, y + height - bevel, color);
        for (int row = 0; row < bevel; row++) {
            int inset = bevel - row;
            g.fill(x + inset, y + row, x + width - inset, y + row + 1, color);
            g.fill(x + inset, y + height - row - 1, x + width - inset, y + height - row, color);
        }
    }

    private void renderIndex(GuiGraphics g, int mx, int my) {
        // Draws only the six rows starting at scrollOffset.
        int end = Math.min(filtered.size(), scrollOffset + VISIBLE_ROWS);
        for (int i = scrollOffset; i < end; i++) {
            ClientBestiaryEntry entry = filtered.get(i);
            int y = LIST_Y + (i - scrollOffset) * ROW_HEIGHT;
            boolean selected = entry.entityId().equals(selectedEntryId);
            boolean hovered = inside(mx, my, INDEX_X, y, INDEX_W - 6, ROW_HEIGHT - 1);
            float previous = rowHover.getOrDefault(entry.entityId(), 0.0F);
            // Each row eases toward 1 when selected, 0.55 when hovered and 0 otherwise. The 1 -
            // exp(-15 * delta) factor keeps the speed independent of frame rate; at 0.016 s it
            // moves about 21% of the gap per frame.
            float target = selected ? 1.0F : hovered ? 0.55F : 0.0F;
            float value = previous + (target - previous)
                    * (1.0F - (float) Math.exp(-delta * 15.0F));
            rowHover.put(entry.entityId(), value);
            g.fill(INDEX_X + 1, y, INDEX_X + INDEX_W - 6, y + ROW_HEIGHT - 2,
                    BestiaryPalette.alpha(palette.rowSelected(), (int) (value * 235)));
            if (selected) ArchiveGraphics.diamond(g, INDEX_X + 5, y + 9, 2, palette.accent());
            g.drawString(font, fit(entry.name().getString(), 94), INDEX_X + 12, y + 2,
                    selected ? palette.glow() : palette.text(), false);
            // Small text is drawn at 0.75 scale, so the namespace is fitted to INDEX_W + 7
            // unscaled pixels, about 94 pixels on screen.
            small(g, fit(entry.entityId().getNamespace(), INDEX_W + 7), INDEX_X + 12, y + 13, palette.muted());
            if (hovered) hoverTooltip = List.of(entry.name(), Component.literal(entry.entityId().toString()));
        }
        ArchiveGraphics.scrollbar(g, INDEX_X + INDEX_W - 3, LIST_Y, VISIBLE_ROWS * ROW_HEIGHT - 2,
                filtered.size(), VISIBLE_ROWS, scrollOffset, palette);
    }

    private void renderEmpty(GuiGraphics g) {
        // Centre of the combined model and details area: (142 + 466) / 2 = 304.
        int center = (MODEL_X + DETAILS_X + DETAILS_W) / 2;
        ArchiveGraphics.ring(g, center, 163, 49, 49, elapsed * .08, palette.edge(), true);
        ArchiveGraphics.ring(g, center, 163, 36, 36, -elapsed * .12, palette.edge(), true);
        ArchiveGraphics.glyph(g, center, 163, 0, palette.accent());
        // Tells apart an archive with no records from one whose filter matches nothing.
        g.drawCenteredString(font, allEntries.isEmpty() ? tr("empty_title") : tr("no_matches"),
                center, 227, palette.text());
        String help = allEntries.isEmpty() ? tr("empty_instruction").getString()
                : tr("filter_instruction").getString();
        smallCentered(g, help, center, 245, palette.muted());
    }

    private void renderSelected(GuiGraphics g, ClientBestiaryEntry entry, int mx, int my) {
        int center = MODEL_X + MODEL_W / 2;
        String name = entry.name().getString();
        g.drawCenteredString(font, fit(name, MODEL_W - 16), center, 76, palette.glow());
        smallCentered(g, fit(humanize(entry.entityId().getNamespace()), MODEL_W + 30), center, 91, palette.muted());
        if (inside(mx, my, MODEL_X + 4, 73, MODEL_W - 8, 26)) {
            hoverTooltip = List.of(entry.name(), Component.literal(entry.entityId().toString()));
        }
        // The showcase only prepares the preview; drops and details are drawn directly in this
        // pass.
        renderShowcase(g, entry.entityId(), mx, my);
        renderDrops(g, entry.stats().observedDrops(), mx, my);
        renderDetails(g, entry.stats(), mx, my);
    }

    /**
     * Draws the animated backdrop, then works out the preview size and eased look target. The
     * entity itself is drawn later in screen coordinates when drawPreview is set.
     */
    private void renderShowcase(GuiGraphics g, ResourceLocation id, int mx, int my) {
        int cx = MODEL_X + MODEL_W / 2;
        int cy = 204;
        int left = MODEL_X + 3;
        int right = MODEL_X + MODEL_W - 3;
        int top = 105;
        int bottom = 203 + 20;
        g.fill(left, top, right, bottom, palette.backdrop());
        // Faint dot grid on a 16-pixel pitch inside the showcase box.
        for (int y = top + 8; y < bottom - 3; y += 16) {
            for (int x = left + 7; x < right - 6; x += 16) g.fill(x, y, x + 1, y + 1, BestiaryPalette.alpha(palette.accent(), 40));
        }

        ArchiveGraphics.ring(g, cx, 158, 43, 43, elapsed * .055, BestiaryPalette.alpha(palette.accent(), 45), true);
        ArchiveGraphics.ring(g, cx, 158, 48, 48, -elapsed * .045, BestiaryPalette.alpha(palette.accent(), 30), true);
        // Six glyphs spaced 60 degrees apart orbit at radius 47 around (cx, 158) as elapsed grows.
        for (int i = 0; i < 6; i++) {
            double a = i * Math.PI / 3.0 + elapsed * .055;
            ArchiveGraphics.glyph(g, cx + (int) (Math.cos(a) * 47), 158 + (int) (Math.sin(a) * 47), i, BestiaryPalette.alpha(palette.accent(), 70));
        }
        ArchiveGraphics.ring(g, cx, cy, 65, 21, elapsed * .11, palette.edge(), false);
        ArchiveGraphics.ring(g, cx, cy, 59, 17, -elapsed * .18, palette.accent(), true);
        ArchiveGraphics.ring(g, cx, cy, 48, 12, elapsed * .14, palette.edge(), false);
        // Eight diamonds travel an ellipse of radius 65 across by 21 high around (cx, 204), spaced
        // 45 degrees apart.
        for (int i = 0; i < 8; i++) {
            double a = elapsed * .11 + i * Math.PI / 4.0;
            int x = cx + (int) (Math.cos(a) * 65);
            int y = cy + (int) (Math.sin(a) * 21);
            ArchiveGraphics.diamond(g, x, y, 2, palette.glow());
        }
        // Ten rising motes: each phase runs 0 to 1 at speed 0.035, 0.044 or 0.053 with an offset
        // of i * 0.113, and moves the mote from the bottom upward. Alpha follows sin(phase * pi),
        // so each mote fades in and then out.
        for (int i = 0; i < 10; i++) {
            double phase = (elapsed * (.035 + (i % 3) * .009) + i * .113) % 1.0;
            int x = left + 9 + (i * 37) % (right - left - 18);
            int y = bottom - 8 - (int) (phase * (bottom - top - 15));
            int alpha = (int) (Math.sin(phase * Math.PI) * 140);
            g.fill(x, y, x + 1, y + 2, BestiaryPalette.alpha(palette.accent(), alpha));
        }

        ensurePreview(id);
        // Unknown ids, non-living types, a missing level or a failed creation all leave
        // previewEntity null and show this message.
        if (previewEntity == null) {
            g.drawCenteredString(font, tr("preview_unavailable"), cx, 155, palette.muted());
            return;
        }

        boolean hovering = inside(mx, my, left + 1, top, right - left - 2, bottom - top - 1);
        // The entity looks at the cursor while it is over the showcase, and otherwise eases back
        // to a resting point at (cx, 157).
        float targetX = hovering ? mx : cx;
        float targetY = hovering ? my : 157.0F;
        float factor = 1.0F - (float) Math.exp(-delta * 10.0F);
        smoothMouseX += (targetX - smoothMouseX) * factor;
        smoothMouseY += (targetY - smoothMouseY) * factor;
        // Size scales to the larger bounding-box side, with at least 0.2 to avoid huge sizes. The
        // available height is 223 - 105 - 31 = 87, so a 1.8-tall mob gives 48, capped at 44, and a
        // 4-block mob gives 21.
        float dimension = Math.max(.2F, Math.max(previewEntity.getBbWidth(), previewEntity.getBbHeight()));
        previewSize = (int) Math.max(5, Math.min(44, (bottom - top - 31) / dimension));
        drawPreview = true;
    }

    private void renderPreviewInScreenCoordinates(GuiGraphics graphics) {
        if (!drawPreview || previewEntity == null) return;
        try {
            // Local showcase bounds, the size and the eased look point are all converted to screen
            // space as origin + local * viewScale, with a minimum size of 3.
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                    Math.round(originX + (MODEL_X + 5) * viewScale),
                    Math.round(originY + 106 * viewScale),
                    Math.round(originX + (MODEL_X + MODEL_W - 5) * viewScale),
                    Math.round(originY + 217 * viewScale),
                    Math.max(3, Math.round(previewSize * viewScale)), 0.0F,
                    originX + smoothMouseX * viewScale, originY + smoothMouseY * viewScale,
                    previewEntity);
        } catch (RuntimeException exception) {
            // Dropping the entity makes later frames show the unavailable message; because
            // previewEntityId still matches, ensurePreview does not retry until the selection
            // changes.
            previewEntity = null;
            if (!previewFailed) {
                previewFailed = true;
                TensuraBestiary.LOGGER.debug("Could not render Bestiary preview for {}.", previewEntityId, exception);
            }
        }
    }

    /**
     * Rebuilds the preview only when the id differs from the last one. The id is recorded before
     * any early return, so a missing level or unknown type is not retried for the same id.
     */
    private void ensurePreview(ResourceLocation id) {
        if (id.equals(previewEntityId)) return;
        previewEntityId = id;
        previewEntity = null;
        previewFailed = false;
        if (minecraft == null || minecraft.level == null) return;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) return;
        try {
            Entity entity = type.create(minecraft.level);
            if (entity instanceof LivingEntity living) previewEntity = living;
        } catch (RuntimeException exception) {
            previewFailed = true;
            TensuraBestiary.LOGGER.debug("Could not create Bestiary preview for {}.", id, exception);
        }
    }

    private void renderDrops(GuiGraphics g, Map<String, Integer> observed, int mx, int my) {
        // The drop list is rebuilt every frame, and the scroll row is clamped because the list can
        // shrink between frames.
        List<DropDisplay> drops = dropDisplays(observed);
        dropScrollRow = clamp(dropScrollRow, maxDropScroll(drops.size()));
        small(g, tr("observed_drops").getString(), 150, 230, palette.accent());
        if (drops.isEmpty()) {
            g.drawCenteredString(font, tr("no_drops_observed"), MODEL_X + MODEL_W / 2, 258, palette.muted());
            return;
        }
        int maxScroll = maxDropScroll(drops.size());
        // Page indicator when drops overflow; 8 drops make 3 rows, so maxScroll is 1 and it shows
        // 1/2 or 2/2.
        if (maxScroll > 0) smallRight(g, (dropScrollRow + 1) + "/" + (maxScroll + 1), MODEL_X + MODEL_W - 8, 230, palette.muted());
        int first = dropScrollRow * DROP_COLUMNS;
        for (int i = first; i < Math.min(drops.size(), first + DROP_COLUMNS * DROP_ROWS); i++) {
            int local = i - first;
            // Icons sit on a 26-pixel horizontal and 22-pixel vertical pitch starting at (182,
            // 246).
            int x = 182 + local % DROP_COLUMNS * 26;
            int y = 246 + local / DROP_COLUMNS * 22;
            boolean hover = inside(mx, my, x - 2, y - 2, 20, 20);
            g.fill(x - 2, y - 2, x + 18, y + 18, hover ? palette.rowSelected() : palette.panelInner());
            ItemStack stack = new ItemStack(drops.get(i).item());
            g.renderFakeItem(stack, x, y);
            if (hover) hoverTooltip = List.of(stack.getHoverName());
        }
    }

    private void renderDetails(GuiGraphics g, BestiaryEntryStats stats, int mx, int my) {
        int x = DETAILS_X + 9;
        int w = DETAILS_W - 18;
        small(g, tr("existence_record").getString(), x, 76, palette.accent());
        g.fill(x - 1, 94, x + w + 1, 129, palette.panelInner());
        small(g, tr("ep_label").getString(), x + 5, 99, palette.muted());
        // EP is shown as a min-max range in the highlighted box, with the full text available as a
        // tooltip if it is truncated.
        value(g, formatRange(stats.minimumEp(), stats.maximumEp()), x + 5, 113, w - 10, palette.glow(), mx, my);

        int y = 139;
        stat(g, tr("health_label"), formatRange(stats.minimumHealth(), stats.maximumHealth()), x, y, w, mx, my);
        stat(g, tr("spiritual_health_label"), formatRange(stats.minimumSpiritualHealth(), stats.maximumSpiritualHealth()), x, y + 16, w, mx, my);
        stat(g, tr("kills_label"), Integer.toString(stats.kills()), x, y + 32, w, mx, my);

        g.fill(x, 187, x + w, 188, palette.edge());
        small(g, tr("recorded_encounters").getString(), x, 193, palette.accent());
        location(g, tr("world_label"), stats.observedDimensions(), x, 207, w, mx, my);
        location(g, tr("biome_label"), stats.observedBiomes(), x, 221, w, mx, my);

        g.fill(x, 236, x + w, 237, palette.edge());
        List<SkillDisplay> skills = skillDisplays(stats.observedSkills());
        // Clamped each frame because the selected entry or its skills can change.
        skillScroll = clamp(skillScroll, skills.size() - SKILL_ROWS);
        small(g, tr("skills").getString(), x, 242, palette.accent());
        smallRight(g, Integer.toString(skills.size()), x + w, 242, palette.muted());
        if (skills.isEmpty()) small(g, tr("no_skills_observed").getString(), x, 262, palette.muted());
        for (int i = skillScroll; i < Math.min(skills.size(), skillScroll + SKILL_ROWS); i++) {
            int row = SKILLS_Y + (i - skillScroll) * SKILL_HEIGHT;
            SkillDisplay skill = skills.get(i);
            boolean hover = inside(mx, my, x, row, w - 5, SKILL_HEIGHT);
            if (hover) g.fill(x, row - 1, x + w - 5, row + 10, palette.rowSelected());
            ArchiveGraphics.diamond(g, x + 3, row + 4, 1, palette.accent());
            g.drawString(font, fit(skill.name().getString(), w - 16), x + 10, row, palette.text(), false);
            // The tooltip pairs the display name with the raw stored skill id.
            if (hover) hoverTooltip = List.of(skill.name(), Component.literal(skill.id()));
        }
        ArchiveGraphics.scrollbar(g, DETAILS_X + DETAILS_W - 6, SKILLS_Y, SKILL_ROWS * SKILL_HEIGHT,
                skills.size(), SKILL_ROWS, skillScroll, palette);
    }

    /**
     * Draws a label, then the value 5 pixels after it, truncated to whatever width remains;
     * hovering the 11-pixel row shows the untruncated label and value.
     */
    private void stat(GuiGraphics g, Component label, String text, int x, int y, int w, int mx, int my) {
        g.drawString(font, label, x, y, palette.muted(), false);
        int valueX = x + font.width(label) + 5;
        g.drawString(font, fit(text, w - (valueX - x)), valueX, y, palette.text(), false);
        if (inside(mx, my, x, y, w, SKILL_HEIGHT)) hoverTooltip = List.of(Component.literal(label.getString() + " " + text));
    }

    private void value(GuiGraphics g, String text, int x, int y, int w, int color, int mx, int my) {
        g.drawString(font, fit(text, w), x, y, color, false);
        if (inside(mx, my, x, y - 2, w, 13)) hoverTooltip = List.of(Component.literal(text));
    }

    private void location(GuiGraphics g, Component label, Set<String> observations, int x, int y, int w, int mx, int my) {
        // Drops the literal unknown marker and sorts the rest. For plains and forest ids, the row
        // shows "Forest +1" and the tooltip lists both.
        List<String> values = observations.stream().filter(id -> !"unknown".equals(id)).sorted(String.CASE_INSENSITIVE_ORDER).toList();
        String first = values.isEmpty() ? "?" : humanizeId(values.get(0));
        if (values.size() > 1) first += " +" + (values.size() - 1);
        stat(g, label, first, x, y, w, mx, my);
        // Runs after stat, so this full list replaces stat's single-line tooltip.
        if (inside(mx, my, x, y, w, 11)) {
            List<Component> tooltip = new ArrayList<>(); tooltip.add(label);
            if (values.isEmpty()) tooltip.add(Component.literal("?"));
            else values.forEach(id -> tooltip.add(Component.literal(humanizeId(id))));
            hoverTooltip = tooltip;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        refreshEntries();
        double x = localX(mouseX), y = localY(mouseY);
        if (button == 0 && inside(x, y, INDEX_X + INDEX_W - 5, LIST_Y, 7, VISIBLE_ROWS * ROW_HEIGHT)) {
            // Dragging starts only when the list is longer than six rows; otherwise the click
            // falls through to row selection.
            draggingIndex = filtered.size() > VISIBLE_ROWS;
            if (draggingIndex) { dragIndex(y); return true; }
        }
        ClientBestiaryEntry selected = selected();
        if (button == 0 && selected != null && inside(x, y, DETAILS_X + DETAILS_W - 9, SKILLS_Y, 9, SKILL_ROWS * SKILL_HEIGHT)) {
            // Skill dragging is enabled only when more than three skill ids are recorded.
            draggingSkills = selected.stats().observedSkills().size() > SKILL_ROWS;
            if (draggingSkills) { dragSkills(y); return true; }
        }
        if (button == 0 && inside(x, y, INDEX_X, LIST_Y, INDEX_W - 6, VISIBLE_ROWS * ROW_HEIGHT)) {
            // Row from the local y; a click at y 180 gives (180 - 154) / 22 = row 1, meaning entry
            // scrollOffset + 1.
            int row = (int) ((y - LIST_Y) / ROW_HEIGHT);
            int index = scrollOffset + row;
            // Clicking a row also clears keyboard focus, so arrow keys move the selection instead
            // of editing the search box.
            if (index < filtered.size()) { select(filtered.get(index).entityId()); setFocused(null); ScreenHelper.clicked(); return true; }
        }
        return super.mouseClicked(x, y, button);
    }

    /**
     * Ends both scrollbar drags on any button release.
     */
    @Override public boolean mouseReleased(double x, double y, int button) { draggingSkills = draggingIndex = false; return super.mouseReleased(localX(x), localY(y), button); }
    @Override public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (draggingIndex) { dragIndex(localY(y)); return true; }
        if (draggingSkills) { dragSkills(localY(y)); return true; }
        // Drag deltas are divided by the scale so widgets receive local distances.
        return super.mouseDragged(localX(x), localY(y), button, dx / viewScale, dy / viewScale);
    }

    /**
     * Maps the pointer to an offset so the thumb centres on it. For 20 entries: max 14, track 130,
     * thumb max(8, 130 * 6 / 20) = 39; a pointer 65 pixels below LIST_Y gives round((65 - 19.5) *
     * 14 / 91) = 7.
     */
    private void dragIndex(double y) {
        int max = Math.max(0, filtered.size() - VISIBLE_ROWS);
        int h = VISIBLE_ROWS * ROW_HEIGHT - 2;
        int thumb = Math.max(8, h * VISIBLE_ROWS / Math.max(1, filtered.size()));
        scrollOffset = clamp((int) Math.round((y - LIST_Y - thumb / 2.0) * max / Math.max(1, h - thumb)), max);
    }

    /**
     * Same mapping as dragIndex on the 33-pixel skill track, using the parsed skill count.
     */
    private void dragSkills(double y) {
        ClientBestiaryEntry entry = selected(); if (entry == null) return;
        int count = skillDisplays(entry.stats().observedSkills()).size();
        int max = Math.max(0, count - SKILL_ROWS);
        int h = SKILL_ROWS * SKILL_HEIGHT;
        int thumb = Math.max(8, h * SKILL_ROWS / Math.max(1, count));
        skillScroll = clamp((int) Math.round((y - SKILLS_Y - thumb / 2.0) * max / Math.max(1, h - thumb)), max);
    }

    @Override public void mouseMoved(double x, double y) { super.mouseMoved(localX(x), localY(y)); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        double x = localX(mouseX), y = localY(mouseY);
        // Wheel up gives -1, moving toward the start of a list; wheel down gives +1.
        int step = vertical > 0.0 ? -1 : vertical < 0.0 ? 1 : 0;
        ClientBestiaryEntry entry = selected();
        // The index scroll area is 4 pixels wider on each side than the rows.
        if (inside(x, y, INDEX_X - 4, LIST_Y, INDEX_W + 8, VISIBLE_ROWS * ROW_HEIGHT)) {
            scrollOffset = clamp(scrollOffset + step, filtered.size() - VISIBLE_ROWS);
            return true;
        }
        // Drop scrolling covers the lower part of the model column, including its header.
        if (entry != null && inside(x, y, MODEL_X, 226, MODEL_W, 62)) {
            dropScrollRow = clamp(dropScrollRow + step, maxDropScroll(dropDisplays(entry.stats().observedDrops()).size()));
            return true;
        }
        // The skills area extends 13 pixels above the list to include the header.
        if (entry != null && inside(x, y, DETAILS_X, SKILLS_Y - 13, DETAILS_W, SKILL_ROWS * SKILL_HEIGHT + 16)) {
            skillScroll = clamp(skillScroll + step, skillDisplays(entry.stats().observedSkills()).size() - SKILL_ROWS);
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE && searchBox != null && searchBox.isFocused()) { searchBox.setFocused(false); setFocused(null); return true; }
        if (key == GLFW.GLFW_KEY_F && hasControlDown() && searchBox != null) { setFocused(searchBox); searchBox.setFocused(true); return true; }
        if ((searchBox != null && searchBox.isFocused()) || (key != GLFW.GLFW_KEY_UP && key != GLFW.GLFW_KEY_DOWN) || filtered.isEmpty())
            return super.keyPressed(key, scanCode, modifiers);
        // Finds the current selection in the list, or starts at 0 if it is absent.
        int index = 0; for (int i = 0; i < filtered.size(); i++) if (filtered.get(i).entityId().equals(selectedEntryId)) { index = i; break; }
        // Steps by one and clamps to the list, so the selection stops at either end instead of
        // wrapping.
        index = Math.max(0, Math.min(filtered.size() - 1, index + (key == GLFW.GLFW_KEY_UP ? -1 : 1)));
        select(filtered.get(index).entityId());
        // Scrolls just enough to keep the new selection visible; at offset 0, moving to index 6
        // sets the offset to 1.
        if (index < scrollOffset) scrollOffset = index;
        if (index >= scrollOffset + VISIBLE_ROWS) scrollOffset = index - VISIBLE_ROWS + 1;
        return true;
    }

    /**
     * Returning false keeps the game running while the archive is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Inverse of the render transform: screen coordinates back to local panel coordinates.
     */
    private double localX(double x) { return (x - originX) / viewScale; }
    private double localY(double y) { return (y - originY) / viewScale; }
    /**
     * Half-open bounds, so a point on the right or bottom edge lies outside.
     */
    private static boolean inside(double x, double y, int left, int top, int width, int height) { return x >= left && x < left + width && y >= top && y < top + height; }
    /**
     * Clamps to [0, maximum] and treats a negative maximum as 0, so clamp(5, -2) returns 0 for
     * lists shorter than the visible rows.
     */
    private static int clamp(int value, int maximum) { return Math.max(0, Math.min(value, Math.max(0, maximum))); }
    /**
     * Rows needed, rounded up, minus the two visible rows; 8 drops give 3 - 2 = 1, and 4 drops
     * give 0.
     */
    private static int maxDropScroll(int count) { return Math.max(0, (count + DROP_COLUMNS - 1) / DROP_COLUMNS - DROP_ROWS); }
    private static Component tr(String key, Object... args) { return Component.translatable("screen.tensura_bestiary." + key, args); }

    /**
     * Truncates to a pixel width with a trailing ellipsis; if even the ellipsis does not fit, the
     * text is cut hard with no ellipsis.
     */
    private String fit(String text, int maximum) {
        if (font.width(text) <= maximum) return text;
        if (maximum < font.width("...")) return font.plainSubstrByWidth(text, Math.max(0, maximum));
        return font.plainSubstrByWidth(text, maximum - font.width("...")) + "...";
    }

    private void small(GuiGraphics g, String text, int x, int y, int color) {
        // Draws text at 0.75 scale with its top-left at (x, y).
        g.pose().pushPose(); g.pose().translate(x, y, 0.0F); g.pose().scale(.75F, .75F, 1.0F); g.drawString(font, text, 0, 0, color, false); g.pose().popPose();
    }

    private void smallCentered(GuiGraphics g, String text, int x, int y, int color) {
        // The drawn width is 0.75 of the font width, so the left edge shifts by half of that,
        // 0.375.
        small(g, text, x - (int) (font.width(text) * .375F), y, color);
    }

    private void smallRight(GuiGraphics g, String text, int right, int y, int color) {
        // Shifts left by the full scaled width so the text ends at right.
        small(g, text, right - (int) (font.width(text) * .75F), y, color);
    }

    /**
     * Skips unparsable ids, non-positive counts, ids not in the item registry, and air. Sorts by
     * count, highest first, then by description id so ties have a stable order.
     */
    private static List<DropDisplay> dropDisplays(Map<String, Integer> observed) {
        List<DropDisplay> result = new ArrayList<>();
        observed.forEach((id, count) -> {
            ResourceLocation parsed = ResourceLocation.tryParse(id); if (parsed == null || count <= 0) return;
            BuiltInRegistries.ITEM.getOptional(parsed).ifPresent(item -> { if (item != Items.AIR) result.add(new DropDisplay(item, count)); });
        });
        result.sort(Comparator.comparingInt(DropDisplay::count).reversed().thenComparing(drop -> drop.item().getDescriptionId()));
        return result;
    }

    private static List<SkillDisplay> skillDisplays(Set<String> ids) {
        List<SkillDisplay> result = new ArrayList<>();
        for (String raw : ids) {
            ResourceLocation id = ResourceLocation.tryParse(raw); if (id == null) continue;
            // A skill id like tensura:resistance/fire looks up tensura.skill.resistance.fire and,
            // if no translation exists, falls back to the humanized path "Resistance Fire".
            String key = id.getNamespace() + ".skill." + id.getPath().replace('/', '.');
            result.add(new SkillDisplay(raw, I18n.exists(key) ? Component.translatable(key) : Component.literal(humanize(id.getPath()))));
        }
        result.sort(Comparator.comparing(skill -> skill.name().getString(), String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /**
     * A negative bound means unknown and shows "?". Bounds within 0.5 of each other show one
     * value: (1200.2, 1200.4) gives 1,200, while (800, 1500) gives 800 - 1,500.
     */
    private static String formatRange(double min, double max) {
        if (min < 0.0 || max < 0.0) return "?";
        return Math.abs(max - min) < 0.5 ? number(max) : number(min) + " - " + number(max);
    }

    /**
     * No decimals, with ROOT-locale grouping commas; Formatter rounds half up, so 2.5 becomes 3.
     */
    private static String number(double value) { return String.format(Locale.ROOT, "%,.0f", value); }

    /**
     * Uses only the path of a parseable id, and the whole string otherwise.
     */
    private static String humanizeId(String raw) {
        ResourceLocation id = ResourceLocation.tryParse(raw); return humanize(id == null ? raw : id.getPath());
    }

    /**
     * Splits on underscores, hyphens and slashes, drops empty pieces, and upper-cases each piece's
     * first letter while leaving the rest unchanged; the_nether becomes "The Nether", and an empty
     * input gives an empty string.
     */
    private static String humanize(String value) {
        StringBuilder result = new StringBuilder();
        for (String word : value.replace('-', '_').replace('/', '_').split("_")) {
            if (word.isEmpty()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    /**
     * The constant order is the cycle order used by the sort button.
     */
    private enum SortOrder {
        NAME, EP, KILLS, MOD;
        /**
         * Wraps around in both directions: NAME stepped by -1 gives MOD.
         */
        SortOrder next(int direction) { return values()[Math.floorMod(ordinal() + direction, values().length)]; }
    }

    /**
     * One drop icon: the registered item and its recorded count, used for ordering.
     */
    private record DropDisplay(Item item, int count) {
    }

    /**
     * Keeps the raw stored id for the tooltip next to the resolved display name.
     */
    private record SkillDisplay(String id, Component name) {
    }
}
