package com.jd.jalvadex.member.address;

/**
 * The address book the member centre opens: AddressListActivity in its managing mode, which is the
 * mode it takes when no "from" extra is given. The list loads from the server; a tap opens the
 * address in AddressEditActivity to edit or delete it, the add button opens AddressEditPageActivity,
 * and the list reloads when either returns.
 */
public class AddressListManageActivity extends AddressListActivity {
}
