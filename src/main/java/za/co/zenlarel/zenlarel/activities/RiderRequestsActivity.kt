package za.co.zenlarel.zenlarel.activities

class RiderRequestsActivity : BaseActivity()
