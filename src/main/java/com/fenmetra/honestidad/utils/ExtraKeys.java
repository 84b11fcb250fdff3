/*
 * String constants used as Intent extra keys and as type, payment and service tags that are
 * compared with server names. Many fields are aliases holding the same value as another field; for
 * example, ORDER_DATE and myLocationKey both hold my_location. A value put under one name can be
 * read back under the other, and two different values put into one Intent under aliases overwrite
 * each other. The tags are lowercase, so callers lowercase server names before comparing, as
 * OrderDetailDialog does.
 */
package com.fenmetra.honestidad.utils;

public class ExtraKeys
{
    // Payment Methods
    public static String cashPayment     = "cash";
    /**
     * OrderDetailDialog shows any payment name other than cash or card with the terminal label.
     */
    public static String terminalPayment = "terminal";
    public static String cardPayment     = "card";

    // Product and Product Types
    public static String productTypeKey = "product_type";
    /**
     * gasType is matched against a product type's type field, while tags such as prefilled, carboy
     * and truck below are matched against its name field.
     */
    public static String waterType      = "water";
    public static String gasType        = "gas";

    // Promo code
    public static String promoCodeKey = "promo code";

    public static String paymentExtraCostKey = "payment_extra_cost";
    public static String paymentTaxesKey = "payment_taxes";
    public static String paymentDiscountKey = "payment_discount";
    public static String paymentOrderIdKey = "payment_order_id";
    public static String paymentOrderTotalKey = "payment_order_total";
    public static String paymentIsFinishedKey = "payment_is_finished";
    public static String paymentOrderSubtotalKey = "payment_order_subtotal";

    public static String initialRequestedProductsKey = "initial_requested_products";

    public static String paymentProductTypeKey = "payment_product_type";

    public static String invoiceServiceIdKey = "invoice_service_id";

    public static String showNoteExtraCostKey = "show_note_extra_cost";

    public static String waterJugCategoryPidKey = "water_jug_category_pid";
    public static String waterJugCategoryNameKey = "water_jug_category_name";

    public static String showTotalKey = "show_total";

    public static String driverNameKey = "driver_name";

    public static String chatFilterKey = "chat_filter";

    public static String chatMessageKey = "chat_message";

    /**
     * Differs from orderPidExtraKey (order_pid), which is the key ChatActivity receives the pid
     * under from OrderDetailDialog.
     */
    public static String orderPidKey = "orderPid";

    public static String typeKey = "type";

    public static String latitudeKey = "latitude";

    public static String selectedBlockKey = "selected_block";

    public static String longitudeKey = "longitude";

    public static String saveAddressKey = "save_address";

    public static String addressKey = "address";

    public static String editAddressKey = "edit_address";

    public static String tabHistoryKey = "tab_history";

    public static String paymentTypeKey = "payment_type";

    public static String orderTypeKey = "order_type";

    public static String serviceTypeKey = "service_type";

    public static String orderInfoKey = "order_info";

    public static String previousRequestedProductsKey = "previous_requested_products";

    public static String tankTypeKey = "tank_type";

    public static String paymentByWeightKey = "payment_by_weight";

    public static String stationaryType = "stationary";

    public static String waterUseKey = "water_use";

    public static String truckType = "truck";

    public static String prevBrandSelectedPidKey = "prev_brand_selected_pid";

    public static String carboyType = "carboy";

    public static String subProductsKey = "sub_products";

    public static String edibleType = "edible";

    public static String phoneKey = "phone";

    public static String programmedType = "programmed";

    public static String paymentMethodNameKey = "payment_method_name";

    public static String economicType = "economic";

    public static String expressType = "express";

    public static String prefilledType = "prefilled";

    public static String myLocationKey = "my_location";

    public static String orderTag = "ORDER";

    /**
     * extraCostNoteKey, showStationaryKey, waterTruckFlagKey and ordersTypeKey below all share
     * this chargeType value, so one Intent can carry only one of them.
     */
    public static String chargeTypeKey = "chargeType";

    public static String detailTag = "DETAIL";

    public static String pidKey = "pid";

    public static String notificationTypeKey = "notificationType";

    public static String optionKey = "option";

    public static String typePidKey = "typePid";

    public static String orderPidExtraKey = "order_pid";

    public static String titleKey = "title";

    public static String bodyKey = "body";

    // Booking screen keys (same values as the lower-case keys above, so sender and receiver match)
    public static String PRODUCT_NAME   = "tank_type";
    /**
     * PRODUCT_NAME and PRODUCT_TYPE reuse tank_type and order_type, the values of tankTypeKey and
     * orderTypeKey.
     */
    public static String PRODUCT_TYPE   = "order_type";
    public static String ADDRESS        = "address";
    public static String LATITUDE       = "latitude";
    public static String LONGITUDE      = "longitude";
    public static String EDIT_ADDRESS   = "edit_address";
    public static String ORDER_INFO     = "order_info";
    /**
     * ORDER_DATE reuses my_location, like myLocationKey and locationNameKey, so a date and a
     * location name cannot both travel in one Intent.
     */
    public static String ORDER_DATE     = "my_location";
    public static String PAYMENT_METHOD = "payment_type";
    public static String SERVICE_TYPE   = "service_type";
    /**
     * Same key as previousRequestedProductsKey and requestedProductsKey.
     */
    public static String TANKS          = "previous_requested_products";
    public static String AMOUNT         = "payment_by_weight";
    /**
     * The key contains a space and equals promoCodeKey and locationCodeKey exactly.
     */
    public static String DISCOUNT_CODE  = "promo code";
    public static String EXTRA_COSTS    = "payment_extra_cost";

    // Booking screen values compared with server names (lowercase)
    public static String GAS        = "gas";
    /**
     * Each value equals a tag above; for example, JUG equals carboyType and STATIONARY equals
     * stationaryType.
     */
    public static String STATIONARY = "stationary";
    public static String JUG        = "carboy";
    public static String CASH       = "cash";
    public static String TERMINAL   = "terminal";
    public static String CARD       = "card";
    public static String PROGRAMMED = "programmed";
    public static String ECONOMIC   = "economic";
    public static String EXPRESS    = "express";

    // Location screen keys and values
    public static String returnResultKey   = "save_address";
    /**
     * The location screen names reuse booking keys: selectModeKey is edit_address, serviceKey is
     * tank_type and locationCodeKey is promo code.
     */
    public static String selectModeKey     = "edit_address";
    public static String bookingTypeKey    = "order_type";
    public static String serviceKey        = "tank_type";
    public static String locationNameKey   = "my_location";
    public static String locationCodeKey   = "promo code";
    public static String stationaryService = "stationary";
    public static String prefilledService  = "prefilled";
    public static String waterJugService   = "carboy";
    public static String waterTruckService = "truck";
    /**
     * Booking kinds are told apart by product family values: gas for orders and water for water.
     */
    public static String orderBooking      = "gas";
    public static String waterBooking      = "water";

    // Extra cost note flag, sent under chargeTypeKey by WaterJugOrderBookingActivity
    public static String extraCostNoteKey  = "chargeType";
    public static String showStationaryKey = "chargeType";
    public static String waterTruckFlagKey = "chargeType";

    // Dashboard keys
    public static String ordersTypeKey        = "chargeType";
    /**
     * Same value as TANKS and previousRequestedProductsKey.
     */
    public static String requestedProductsKey = "previous_requested_products";
}
